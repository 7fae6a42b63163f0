/*
 * Binds the alarm-screen layout to typed fields. inflate builds the view tree from the layout
 * resource and passes it to bind. bind looks up each required child by id and throws a
 * NullPointerException as soon as one is absent. The top LinearLayout serves both as the private
 * view returned by getRoot and as the public root field, so one inflate or bind call gives callers
 * the icon and both buttons directly.
 */
package com.elvaria.zhendong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvaria.zhendong.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityAlarmBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView bigIcon;
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final MaterialButton snoozeBtn;
    @NonNull
    public final MaterialButton stopBtn;

    /**
     * Only bind calls this, and only after every lookup has succeeded, so each field is non-null
     * from construction on.
     */
    private ActivityAlarmBinding(@NonNull LinearLayout rootView,
                                 @NonNull ImageView bigIcon,
                                 @NonNull LinearLayout root,
                                 @NonNull MaterialButton snoozeBtn,
                                 @NonNull MaterialButton stopBtn) {
        this.rootView = rootView;
        this.bigIcon = bigIcon;
        this.root = root;
        this.snoozeBtn = snoozeBtn;
        this.stopBtn = stopBtn;
    }

    /**
     * The return type is narrowed to LinearLayout, so callers need no cast to use the top view.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAlarmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAlarmBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // The inflater never attaches here. A non-null parent still supplies layout params, and
        // attaching happens on the next line only when the caller's flag asks for it.
        View root = inflater.inflate(R.layout.activity_alarm, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityAlarmBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned inside each lookup so the throw right after it can name the id just
        // searched. The lookup order decides which missing view is reported when several are
        // absent.
        ImageView bigIcon = ViewBindings.findChildViewById(rootView, id = R.id.bigIcon);
        if (bigIcon == null) throw missing(rootView.getResources().getResourceName(id));
        // The root id belongs to the top view itself, so it is taken by casting rootView rather
        // than searched among its children. A top view of another type throws ClassCastException
        // here.
        LinearLayout root = (LinearLayout) rootView;
        MaterialButton snoozeBtn = ViewBindings.findChildViewById(rootView, id = R.id.snoozeBtn);
        if (snoozeBtn == null) throw missing(rootView.getResources().getResourceName(id));
        MaterialButton stopBtn = ViewBindings.findChildViewById(rootView, id = R.id.stopBtn);
        if (stopBtn == null) throw missing(rootView.getResources().getResourceName(id));
        // root is passed twice: once as the view that getRoot returns and once as the public root
        // field.
        return new ActivityAlarmBinding(root, bigIcon, root, snoozeBtn, stopBtn);
    }

    @NonNull
    private static NullPointerException missing(@NonNull String name) {
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
