/*
 * Handles drag events on the five line drop targets of LinerActivity and their frames, moving a
 * dragged order item into the chosen serving group. On a drop it unpacks the item and its old list
 * position from the drag's intent extras, inserts the item at the end of the target group using
 * the activity's lineIndexes, and removes the original by position. It then rescans the list to
 * drop empty or trailing lines and rebuild lineIndexes. It reads and writes the activity's
 * orderItems, lineIndexes and listAdapter directly, so lineIndexes must match orderItems when a
 * drop arrives.
 */
package hu.belsarel.waiter.activity;

import android.content.ClipData;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;

import hu.belsarel.waiter.gui.advancedlist.DropImageView;
import hu.belsarel.waiter.list.OrderItemObj;

import java.util.ArrayList;

class ChoiceDragListener implements View.OnDragListener {

    /**
     * The owning screen; its list, index table and adapter are edited in place on a drop.
     */
    private LinerActivity activity;

    ChoiceDragListener(LinerActivity linerActivity) {
        this.activity = linerActivity;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            // Only DropImageView targets get enter and exit highlighting; the FrameLayout targets
            // share this listener but ignore these two events.
            case DragEvent.ACTION_DRAG_ENTERED:
                if (v instanceof DropImageView) {
                    ((DropImageView) v).dragEntered();
                }
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                if (v instanceof DropImageView) {
                    ((DropImageView) v).dragExited();
                }
                break;
            case DragEvent.ACTION_DROP:
                try {
                    // Gets the item containing the dragged data
                    ClipData.Item item = event.getClipData().getItemAt(0);
                    Bundle bundle = item.getIntent().getExtras();

                    // The class loader must be set before the parcelable is read, or the bundle
                    // cannot rebuild the app's OrderItemObj class.
                    bundle.setClassLoader(activity.getClassLoader());
                    OrderItemObj dropitem = bundle.getParcelable(LinerActivity.INTENT_DROPITEM);
                    // Position the item held in orderItems when the drag began; it is removed
                    // below, after the unpacked item is inserted.
                    int drgItemPos = bundle.getInt(LinerActivity.INTENT_DROPITEMPOSITION);

                    boolean beforeInsert = false;


                    if ((v.getId() == activity.container1.getId()) || (v.getId() == activity.container1s.getId())) { // Line1

                        beforeInsert = dropitem.getServingGroup() > 1;

                        dropitem.setServingGroup(1);
                        // lineIndexes.get(0) is the first line's position, or the list size when
                        // there is no line, so the item lands as the last member of group 1; each
                        // branch below uses entry k-1 for group k.
                        activity.orderItems.add(activity.lineIndexes.get(0), dropitem);
                    } else if ((v.getId() == activity.container2.getId()) || (v.getId() == activity.container2s.getId())) { // Line2
                        beforeInsert = dropitem.getServingGroup() > 2;

                        dropitem.setServingGroup(2);
                        activity.orderItems.add(activity.lineIndexes.get(1), dropitem);
                    } else if ((v.getId() == activity.container3.getId()) || (v.getId() == activity.container3s.getId())) { // Line3
                        beforeInsert = dropitem.getServingGroup() > 3;

                        dropitem.setServingGroup(3);
                        activity.orderItems.add(activity.lineIndexes.get(2), dropitem);
                    } else if ((v.getId() == activity.container4.getId()) || (v.getId() == activity.container4s.getId())) { // Line4
                        beforeInsert = dropitem.getServingGroup() > 4;

                        dropitem.setServingGroup(4);
                        activity.orderItems.add(activity.lineIndexes.get(3), dropitem);
                    } else if ((v.getId() == activity.container5.getId()) || (v.getId() == activity.container5s.getId())) { // Line5
                        beforeInsert = dropitem.getServingGroup() > 5;

                        dropitem.setServingGroup(5);
                        activity.orderItems.add(activity.lineIndexes.get(4), dropitem);
                    }

                    if (beforeInsert) {
                        activity.orderItems.remove(drgItemPos + 1);
                    } else {
                        activity.orderItems.remove(drgItemPos);
                    }

                    activity.listAdapter.notifyDataSetChanged();

                    // Rebuild the line indexes, dropping lines with no items before them or at the end of the list
                    activity.lineIndexes = new ArrayList<>();
                    // Counts non-line items since the last kept line; a line reached while this is
                    // zero would close an empty group.
                    int lineCount = 0;
                    for (int ai = 0; ai < activity.orderItems.size(); ai++) {
                        if (!(activity.orderItems.get(ai).isLine())) {
                            lineCount++;
                        } else {
                            // A line at the last index has nothing after it. Continuing the
                            // example, L at index 2 of [A, B, L] is removed and the list becomes
                            // [A, B].
                            if (lineCount == 0 || ai == activity.orderItems.size() - 1) {

                                activity.orderItems.remove(ai);
                                // Step back so the item that slid into the freed slot is examined
                                // next; onLineRemoved lets the activity lower its line count,
                                // renumber and hide a drop target.
                                ai--;
                                activity.onLineRemoved();
                            } else {
                                activity.lineIndexes.add(ai);
                            }
                            lineCount = 0;
                        }
                    }
                    // The list size closes the last group, matching what reColorList appends.
                    activity.lineIndexes.add(activity.orderItems.size());

                    activity.listAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
        // Returning true, including for ACTION_DRAG_STARTED, keeps these views receiving the
        // drag's later events and lets them accept the drop.
        return true;
    }
}
