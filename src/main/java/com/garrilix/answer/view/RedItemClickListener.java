/*
 * Handles taps on an AnswerDoneView's red-packet grid. onItemClick wraps each tap in an AspectJ
 * join point and passes a RedItemClickWrapper to TraceContext, whose proceed runs
 * handleRedItemClick. That handler marks the tapped packet opened by setting its status to 0,
 * redraws the grid and asks the owner's lifeCallback to open the packet by index. It reads and
 * writes the owner's redList, redAdapter and selectedRed directly.
 */
package com.garrilix.answer.view;

import android.view.View;
import android.widget.AdapterView;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import unnamed.TraceContext;

class RedItemClickListener implements AdapterView.OnItemClickListener {
    final AnswerDoneView owner;

    /**
     * Set by the static block when the class loads and shared by all listener instances.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    RedItemClickListener(AnswerDoneView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position and id are boxed so they fit the join point's Object arguments.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});

        // The order this, parent, view, position, id, joinPoint must match the indexes that
        // RedItemClickWrapper.proceed reads.
        TraceContext.aspectOf().around(new RedItemClickWrapper(new Object[]{this, parent, view, Conversions.intObject(position), Conversions.longObject(id), joinPoint}).linkClosureAndJoinPoint(69648));
    }


    /**
     * Describes onItemClick's parameter types and names for the join point that every tap reuses.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("AnswerDoneView.java", RedItemClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick",
                        "com.garrilix.answer.view.AnswerDoneView$4",
                        "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "",
                        "void"), 456);
    }

    static final void handleRedItemClick(RedItemClickListener listener, AdapterView parent, View view, int itemPos, long id, JoinPoint joinPoint) {
        // The loop picks the item whose index equals itemPos. An itemPos outside 0 to size−1
        // leaves selectedRed holding whatever an earlier tap set.
        int size = listener.owner.redList.size();
        for (int i = 0; i < size; i++) {
            if (itemPos == i) {

                listener.owner.selectedRed = listener.owner.redList.get(i);
                break;
            }

        }

        if (listener.owner.selectedRed == null) {
            return;
        }

        // Status 0 means the packet is already opened, so repeat taps on it stop here.
        if (listener.owner.selectedRed.getStatus() == 0) {
            return;
        }
        // Marked before the callback, so a second quick tap is ignored, and the redraw shows the
        // item disabled.
        listener.owner.selectedRed.setStatus(0);
        listener.owner.redAdapter.notifyDataSetChanged();

        if (listener.owner.lifeCallback != null && listener.owner.selectedRed != null) {
            // The index is sent as a string, so a packet whose getIndex() is 3 sends "3". With no
            // lifeCallback, only the status change remains.
            listener.owner.lifeCallback.openRedPackage(listener.owner.selectedRed.getIndex() + "");
        }


    }

    static {
        // Runs when the class loads, so clickJoinPoint exists before the first tap.
        initJoinPoints();
    }
}
