/*
 * Fetches a list of sports items from the tool URL held by ApiConfig, shows them in a RecyclerView
 * and opens SportsDetailsActivity when a row is tapped. onCreateView inflates the layout, finds
 * the RecyclerView, then calls loadSportsList, which builds the presenter once and has its success
 * callback pass the parsed bean to showSportsList. showSportsList stores the list in listBeans,
 * creates the adapter on first use and replaces its rows. onItemClicked reads the same listBeans
 * by position, so a tap resolves against the most recently shown data.
 */
package com.garrilix.ydyb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.common.base.BaseFragment;
import com.garrilix.common.bean.ToolSportsBean;
import com.garrilix.common.widget.adapter.BaseAdapterHelper;
import com.garrilix.common.widget.adapter.CommonRecyclerAdapter;
import com.garrilix.ydyb.R;
import com.garrilix.ydyb.activity.SportsDetailsActivity;

import java.util.List;

import unnamed.ApiConfig;
import unnamed.RequestCallback;
import unnamed.ToolSportsPresenter;

public class ToolSportsListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Built on the first successful response and reused after that; each row binds the image URL
     * through Glide, the getRenshu count and the name.
     */
    private CommonRecyclerAdapter<ToolSportsBean.ListBean> adapter;
    /**
     * Last list received; onItemClicked indexes into it, so it has to hold the same items the
     * adapter shows.
     */
    private List<ToolSportsBean.ListBean> listBeans;
    private ToolSportsPresenter presenter;
    private Activity activity;
    private RecyclerView recyclerView;

    private void showSportsList(ToolSportsBean item) {
        // An invalid activity or a null response returns early, so whatever list was shown before
        // stays on screen.
        if (isActivityInvalid()) {
            return;
        }
        if (item == null) {
            return;
        }
        listBeans = item.getList();
        if (adapter == null) {
            adapter = new CommonRecyclerAdapter<ToolSportsBean.ListBean>(activity, R.layout.item_tool_sports_list) {
                @Override
                public void onUpdate(BaseAdapterHelper helper, ToolSportsBean.ListBean item, int position) {
                    TextView nameTv = helper.getView(R.id.nameTv);
                    TextView numTv = helper.getView(R.id.numTv);
                    ImageView imageIv = helper.getView(R.id.imageIv);
                    Glide.with(activity).load(item.getUrl()).into(imageIv);
                    numTv.setText(item.getRenshu() + "人参与");
                    nameTv.setText(item.getName());
                }
            };
        }
        recyclerView.setAdapter(adapter);
        // replaceAll swaps the whole content rather than appending, so each response fully redraws
        // the list.
        adapter.replaceAll(listBeans);
        adapter.setOnItemClickListener((holder, view, position) -> onItemClicked(holder, view, position));
    }

    private void loadSportsList() {
        if (presenter == null) {
            // The presenter is created once and reused by later calls; onFailure does nothing, so
            // a failed request leaves the list as it was.
            presenter = new ToolSportsPresenter(new RequestCallback<ToolSportsBean>() {
                @Override
                public void onSuccess(ToolSportsBean item, int tag) {
                    showSportsList(item);
                }

                @Override
                public void onFailure(String item, int tag) {

                }
            });
        }
        // The URL is read from the singleton on every call rather than cached in the fragment.
        ApiConfig apiConfig = ApiConfig.getInstance();
        String ToolUrl = apiConfig.getToolUrl();
        presenter.request(ToolUrl);
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void onItemClicked(RecyclerView.ViewHolder holder, View view, int position) {
        // Guards stale positions: with 5 items (indices 0 to 4), position 5 fails the size check
        // and returns without starting anything.
        if (listBeans == null || listBeans.size() <= position) {
            return;
        }
        ToolSportsBean.ListBean listBean = listBeans.get(position);
        Intent intent = new Intent(activity, SportsDetailsActivity.class);
        // The item's name travels as the intent action, not as an extra.
        intent.setAction(listBean.getName());
        startActivity(intent);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Captured before loading because the adapter, Glide and the click intent all use this
        // activity.
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_tool_sports_list, container, false);
        initViews(view);
        // Runs after initViews because showSportsList sets the adapter on recyclerView.
        loadSportsList();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.ᛒ(true);
        immersionBar.Ꮷ("#ffffff");
        immersionBar.ཇ("#ffffff");
        immersionBar.ચ(true, 0.2f);
        immersionBar.ᐗ();
    }
}
