package com.elvolia.adapter;

/**
 * FragmentQuestion4 only declares a field of this type and never creates or uses one.
 */
public class OptionsListAdapter {
}
