// Stand-in for BasePresenter of the com.chaychan "news" base module, which no registry serves;
// written from this app's callers. They only name it as the return type of createPresenter()
// and always return null, so it holds nothing.
package com.chaychan.news.ui.base;

public class BasePresenter {
}
