/*
 * Binds the main-screen layout, whose top view is a ScrollView, to fourteen public fields covering
 * the clock, the minute and second inputs, two chip groups, the switch, the progress bar, the
 * buttons and the text views. inflate creates the view tree from the layout resource and hands it
 * to bind. bind resolves each child by id in a fixed order and throws a NullPointerException
 * naming the first id it cannot find. The ScrollView is not looked up but cast from the given
 * root, and it serves both as the getRoot result and as the scroller field. Because every check
 * runs before construction, a returned binding never holds a null view.
 */
package com.elvaria.zhendong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvaria.zhendong.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Kept privately for getRoot; it is the same object as the public scroller field.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView clock;
    @NonNull
    public final LinearLayout content;
    @NonNull
    public final TextInputEditText inputMin;
    @NonNull
    public final TextInputEditText inputSec;
    @NonNull
    public final ChipGroup patternGroup;
    @NonNull
    public final LinearProgressIndicator progress;
    @NonNull
    public final ChipGroup quickGroup;
    @NonNull
    public final MaterialSwitch repeatSwitch;
    @NonNull
    public final ScrollView scroller;
    @NonNull
    public final MaterialButton startBtn;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final MaterialButton testBtn;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView warnText;

    /**
     * Private, so a binding can only come from inflate or bind, which check every view first. The
     * arguments are positional, so their order must match the call in bind.
     */
    private ActivityMainBinding(@NonNull ScrollView rootView,
                                @NonNull TextView clock,
                                @NonNull LinearLayout content,
                                @NonNull TextInputEditText inputMin,
                                @NonNull TextInputEditText inputSec,
                                @NonNull ChipGroup patternGroup,
                                @NonNull LinearProgressIndicator progress,
                                @NonNull ChipGroup quickGroup,
                                @NonNull MaterialSwitch repeatSwitch,
                                @NonNull ScrollView scroller,
                                @NonNull MaterialButton startBtn,
                                @NonNull TextView statusText,
                                @NonNull MaterialButton testBtn,
                                @NonNull TextView title,
                                @NonNull TextView warnText) {
        this.rootView = rootView;
        this.clock = clock;
        this.content = content;
        this.inputMin = inputMin;
        this.inputSec = inputSec;
        this.patternGroup = patternGroup;
        this.progress = progress;
        this.quickGroup = quickGroup;
        this.repeatSwitch = repeatSwitch;
        this.scroller = scroller;
        this.startBtn = startBtn;
        this.statusText = statusText;
        this.testBtn = testBtn;
        this.title = title;
        this.warnText = warnText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attaching, so the caller gets a detached tree and must add it to a
        // container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Inflating with attach set to false and adding afterwards lets a given parent supply
        // layout params, while the decision to attach stays with the caller's flag.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // One shared id variable is reassigned by each lookup so the throw that follows reports
        // the id just searched. For a layout that has clock, content and inputMin but lacks
        // inputSec, the message names inputSec, since that is the fourth lookup.
        int id;
        // findChildViewById searches below rootView and returns null rather than throwing when the
        // id is absent, which is why every lookup is followed by its own check.
        TextView clock = ViewBindings.findChildViewById(rootView, id = R.id.clock);
        if (clock == null) throw missing(rootView.getResources().getResourceName(id));
        LinearLayout content = ViewBindings.findChildViewById(rootView, id = R.id.content);
        if (content == null) throw missing(rootView.getResources().getResourceName(id));
        TextInputEditText inputMin = ViewBindings.findChildViewById(rootView, id = R.id.inputMin);
        if (inputMin == null) throw missing(rootView.getResources().getResourceName(id));
        TextInputEditText inputSec = ViewBindings.findChildViewById(rootView, id = R.id.inputSec);
        if (inputSec == null) throw missing(rootView.getResources().getResourceName(id));
        ChipGroup patternGroup = ViewBindings.findChildViewById(rootView, id = R.id.patternGroup);
        if (patternGroup == null) throw missing(rootView.getResources().getResourceName(id));
        LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id = R.id.progress);
        if (progress == null) throw missing(rootView.getResources().getResourceName(id));
        ChipGroup quickGroup = ViewBindings.findChildViewById(rootView, id = R.id.quickGroup);
        if (quickGroup == null) throw missing(rootView.getResources().getResourceName(id));
        MaterialSwitch repeatSwitch = ViewBindings.findChildViewById(rootView, id = R.id.repeatSwitch);
        if (repeatSwitch == null) throw missing(rootView.getResources().getResourceName(id));
        // The scroller id belongs to the top view itself, so it is taken by cast instead of
        // searched among descendants. A top view of another type fails here with
        // ClassCastException, and only after the eight earlier lookups have passed.
        ScrollView scroller = (ScrollView) rootView;
        MaterialButton startBtn = ViewBindings.findChildViewById(rootView, id = R.id.startBtn);
        if (startBtn == null) throw missing(rootView.getResources().getResourceName(id));
        TextView statusText = ViewBindings.findChildViewById(rootView, id = R.id.statusText);
        if (statusText == null) throw missing(rootView.getResources().getResourceName(id));
        MaterialButton testBtn = ViewBindings.findChildViewById(rootView, id = R.id.testBtn);
        if (testBtn == null) throw missing(rootView.getResources().getResourceName(id));
        TextView title = ViewBindings.findChildViewById(rootView, id = R.id.title);
        if (title == null) throw missing(rootView.getResources().getResourceName(id));
        TextView warnText = ViewBindings.findChildViewById(rootView, id = R.id.warnText);
        if (warnText == null) throw missing(rootView.getResources().getResourceName(id));
        // scroller appears twice: first as the private root returned by getRoot, then as the
        // public scroller field.
        return new ActivityMainBinding(scroller, clock, content, inputMin, inputSec,
                patternGroup, progress, quickGroup, repeatSwitch, scroller, startBtn, statusText,
                testBtn, title, warnText);
    }

    /**
     * A layout that lacks a required id is reported as a NullPointerException. getResourceName
     * gives the full name in package:type/entry form, so a missing warnText reads "Missing
     * required view with ID: com.elvaria.zhendong:id/warnText".
     */
    @NonNull
    private static NullPointerException missing(@NonNull String name) {
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
