/*
 * Lets groups open and close by animating the height of their child rows. Expanding first marks
 * the group in the adapter's expanding set and then calls expandGroup. When the list then lays out
 * the new rows, the adapter's getChildView starts each one a pixel high and grows it to its
 * measured height. Collapsing shrinks the child rows now on screen to a pixel and only then calls
 * collapseGroup. The adapter must be an AnimatedExpandableListAdapter, since both paths cast to
 * it.
 */
package com.lanveria.prayscreenlock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ExpandableListView whose groups open and close by growing or shrinking their child rows.
 */
public class AnimatedExpandableListView extends ExpandableListView
{
    private static final int ANIMATION_DURATION = 300;

    public AnimatedExpandableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * The mark must be set before expandGroup, because the rows built by the layout that
     * expandGroup triggers read it.
     */
    public boolean expandGroupWithAnimation(int groupPos)
    {
        ((AnimatedExpandableListAdapter) getExpandableListAdapter()).expanding.add(groupPos);
        return expandGroup(groupPos);
    }

    /**
     * Shrinks the group's visible child rows, then collapses the group.
     */
    public boolean collapseGroupWithAnimation(final int groupPos)
    {
        final List<View> rows = new ArrayList<View>();
        int count = getExpandableListAdapter().getChildrenCount(groupPos);
        for (int i = 0; i < count; i++)
        {
            // The flat position minus the first visible position gives the row's index among the
            // list's child views. For example, flat position 7 with first visible 5 gives index 2.
            // Rows scrolled off screen give an out-of-range index, for which getChildAt returns
            // null.
            View row = getChildAt(getFlatListPosition(getPackedPositionForChild(groupPos, i)) - getFirstVisiblePosition());
            if (row != null)
            {
                rows.add(row);
            }
        }
        if (rows.isEmpty())
        {
            // With no child row on screen there is nothing to shrink, so the group collapses at
            // once.
            return collapseGroup(groupPos);
        }
        for (final View row : rows)
        {
            animateHeight(row, row.getHeight(), 1, new Runnable()
            {
                @Override
                public void run()
                {
                    // All rows start together with the same duration, so the group collapses from
                    // the last row's end callback only.
                    if (row == rows.get(rows.size() - 1))
                    {
                        collapseGroup(groupPos);
                    }
                }
            });
        }
        // Returns true once the animation starts, before the group has actually collapsed.
        return true;
    }

    private void animateHeight(final View row, final int from, final int to, final Runnable end)
    {
        Animation animation = new Animation()
        {
            @Override
            protected void applyTransformation(float t, Transformation tr)
            {
                // Height moves from from to to as t goes from 0 to 1 and is kept at one pixel or
                // more. For example, from 120 to 1 at t=0.5 gives 120 + (int)(-59.5) = 61.
                row.getLayoutParams().height = Math.max(1, from + (int) ((to - from) * t));
                row.requestLayout();
            }
        };
        animation.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation a)
            {
                // Putting the row back to WRAP_CONTENT before the end callback means a reused view
                // is not left at the animated height.
                row.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (end != null)
                {
                    end.run();
                }
            }

            @Override
            public void onAnimationStart(Animation a)
            {
            }

            @Override
            public void onAnimationRepeat(Animation a)
            {
            }
        });
        row.startAnimation(animation);
    }

    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter
    {
        /**
         * Group positions whose next built child rows should grow open. A position is removed when
         * that group's last child row is built.
         */
        private Set<Integer> expanding = new HashSet<Integer>();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final int getChildrenCount(int groupPosition)
        {
            // Final, so subclasses report counts only through getRealChildrenCount.
            return getRealChildrenCount(groupPosition);
        }

        /**
         * Rows of a group being expanded start one pixel high and grow to their measured height.
         */
        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent)
        {
            // getRealChildView must return a row that has layout params, such as one inflated
            // against parent; otherwise the height assignments below fail.
            View row = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // convertView may be a recycled row still animating or sized by an earlier animation,
            // so both its animation and its height are reset first.
            row.clearAnimation();
            row.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (expanding.contains(groupPosition))
            {
                if (isLastChild)
                {
                    // Removing the mark at the last child means later layouts of this group draw
                    // the rows at full size without animating.
                    expanding.remove(groupPosition);
                }
                // Measuring at the list's exact width with unbounded height gives the row's
                // natural height, which is the grow animation's target.
                row.measure(MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                row.getLayoutParams().height = 1;
                ((AnimatedExpandableListView) parent).animateHeight(row, 1, row.getMeasuredHeight(), null);
            }
            return row;
        }
    }
}
