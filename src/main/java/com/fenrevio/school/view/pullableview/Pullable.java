package com.fenrevio.school.view.pullableview;

/**
 * 可下拉/上拉的内容View
 */
public interface Pullable {
    /** 内容已在顶部，可以下拉刷新 */
    boolean canPullDown();

    /** 内容已在底部，可以上拉加载 */
    boolean canPullUp();
}
