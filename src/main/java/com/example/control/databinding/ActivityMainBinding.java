/*
 * Binds the views of the activity_main layout to typed fields, so callers reach the ID text field
 * and the seven buttons without repeated lookups. inflate builds the view tree from that layout
 * and passes it to bind, which looks up each child by resource ID and creates the binding only
 * once all of them are found. The root view is stored twice, as rootView and as coordinatorLayout,
 * so both refer to the same ConstraintLayout.
 */
package com.example.control.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.control.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText ID;

  @NonNull
  public final Button OPEN;

  @NonNull
  public final Button RESET;

  @NonNull
  public final Button RST;

  @NonNull
  public final Button START;

  @NonNull
  public final Button STOP;

  @NonNull
  public final Button SW;

  @NonNull
  public final Button UPDATE;

  @NonNull
  public final ConstraintLayout coordinatorLayout;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull EditText ID,
      @NonNull Button OPEN, @NonNull Button RESET, @NonNull Button RST, @NonNull Button START,
      @NonNull Button STOP, @NonNull Button SW, @NonNull Button UPDATE,
      @NonNull ConstraintLayout coordinatorLayout) {
    this.rootView = rootView;
    this.ID = ID;
    this.OPEN = OPEN;
    this.RESET = RESET;
    this.RST = RST;
    this.START = START;
    this.STOP = STOP;
    this.SW = SW;
    this.UPDATE = UPDATE;
    this.coordinatorLayout = coordinatorLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is returned unattached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view by hand afterwards, so root is the
    // layout's own root and not the parent; passing true for attachToParent requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's resource ID.
    int id;
    // Every failed lookup breaks out of this labelled block to the throw below, so reaching the
    // return means all eight child views were found.
    missingId: {
      id = R.id.ID;
      EditText ID = ViewBindings.findChildViewById(rootView, id);
      if (ID == null) {
        break missingId;
      }

      id = R.id.OPEN;
      Button OPEN = ViewBindings.findChildViewById(rootView, id);
      if (OPEN == null) {
        break missingId;
      }

      id = R.id.RESET;
      Button RESET = ViewBindings.findChildViewById(rootView, id);
      if (RESET == null) {
        break missingId;
      }

      id = R.id.RST;
      Button RST = ViewBindings.findChildViewById(rootView, id);
      if (RST == null) {
        break missingId;
      }

      id = R.id.START;
      Button START = ViewBindings.findChildViewById(rootView, id);
      if (START == null) {
        break missingId;
      }

      id = R.id.STOP;
      Button STOP = ViewBindings.findChildViewById(rootView, id);
      if (STOP == null) {
        break missingId;
      }

      id = R.id.SW;
      Button SW = ViewBindings.findChildViewById(rootView, id);
      if (SW == null) {
        break missingId;
      }

      id = R.id.UPDATE;
      Button UPDATE = ViewBindings.findChildViewById(rootView, id);
      if (UPDATE == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // raises ClassCastException here.
      ConstraintLayout coordinatorLayout = (ConstraintLayout) rootView;

      return new ActivityMainBinding((ConstraintLayout) rootView, ID, OPEN, RESET, RST, START,
          STOP, SW, UPDATE, coordinatorLayout);
    }
    // Turns the numeric ID into its resource name, so the message names the missing view instead
    // of giving a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
