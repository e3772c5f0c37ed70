/*
 * Binds and releases the button field of FragmentLearnProcess1: bind finds R.id.button in the
 * source and casts it onto target.button, and unbind sets that field back to null.
 */
package com.elvolia.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.elvolia.android.R;

public class FragmentLearnProcess1$$ViewBinder<T extends com.elvolia.fragment.FragmentLearnProcess1> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button, "field 'button'");
    target.button = finder.castView(view, R.id.button, "field 'button'");
  }

  @Override
  public void unbind(T target) {
    target.button = null;
  }
}
