/*
 * Stand-in for the TodayStepCounter step library (com.today.step.lib): where today's count and the
 * earlier days are kept (SharedPreferences "today_step"), and how a step-counter reading turns
 * into today's steps.
 */
package com.today.step.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The library keeps its step records in an SQLite database; here the earlier days are one JSON
 * string, read and rewritten whole on each new day.
 */
class StepStore {

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    StepStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("today_step", Context.MODE_PRIVATE);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** On a new day, files the last day's count in the history and starts today from 0. */
    synchronized void rollOver() {
        String day = prefs.getString("day", null);
        String today = today();
        if (today.equals(day)) return;
        List<TodayStepData> history = history();
        if (day != null) history.add(0, new TodayStepData(day, prefs.getInt("steps", 0)));
        prefs.edit().putString("day", today).putInt("steps", 0).putString("history", gson.toJson(history))
                .putFloat("base", -1).apply();
    }

    /**
     * Takes a step-counter reading (steps since the device started). The first reading after a
     * start, or one lower than the last (the device restarted), continues from today's count.
     */
    synchronized void onCounter(float counter) {
        rollOver();
        int steps = prefs.getInt("steps", 0);
        float base = prefs.getFloat("base", -1);
        if (base < 0 || counter < base) base = counter - steps;
        prefs.edit().putFloat("base", base).putInt("steps", (int) (counter - base)).apply();
    }

    /** The service starts; its first reading continues from today's count. */
    synchronized void onStart() {
        rollOver();
        prefs.edit().putFloat("base", -1).apply();
    }

    synchronized int todaySteps() {
        rollOver();
        return prefs.getInt("steps", 0);
    }

    synchronized String daysJson() {
        rollOver();
        List<TodayStepData> days = history();
        days.add(0, new TodayStepData(today(), prefs.getInt("steps", 0)));
        return gson.toJson(days);
    }

    private List<TodayStepData> history() {
        List<TodayStepData> list = gson.fromJson(prefs.getString("history", "[]"), new TypeToken<List<TodayStepData>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
