/*
 * Shows a dialog with an expandable list of a Free Play group and three level groups, and turns a
 * tapped child into a string code passed to the aSudoku callback's actionLevelSelectResult. The
 * inner adapter builds the rows and asks Level.rowIsUnlocked and Level.levelIsUnlocked each time
 * it counts children or builds a row, so locked and solved marks are never cached. Call
 * updateLayout after the unlock state changes so the list asks the adapter again.
 */
package com.prilelix.framework;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.prilelix.asudoku.Level;
import com.prilelix.asudoku.aSudoku;

public class LevelListDialog extends Dialog implements ExpandableListView.OnChildClickListener {
    /**
     * Group header size, applied in density-independent pixels in getGroupView; child rows keep
     * the TextView default size.
     */
    private final static int TEXT_SIZE = 20;

    Context context;
    ExpandableListView listView;
    aExpandableListAdapter listAdapter;
    private aSudoku callBack;

    public LevelListDialog(Context context, aSudoku callBack) {
        super(context);
        this.context = context;
        this.callBack = callBack;
        //create the custom Dialog
        setTitle("Choose your Challenge");
        listView = new ExpandableListView(context);
        listAdapter = new aExpandableListAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnChildClickListener(this);
        setContentView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (groupPosition == 0) {
            if (childPosition == 0) {
                callBack.actionLevelSelectResult("10");
            } else if (childPosition == 1) {
                callBack.actionLevelSelectResult("XX");
            } else if (childPosition == 2) {
                callBack.actionLevelSelectResult("YY");
            } else if (childPosition == 3) {
                callBack.actionLevelSelectResult("ZZ");
            } else if (Level.rowIsUnlocked(5)) {
                if (childPosition == 4) {
                    callBack.actionLevelSelectResult("XY");
                }
            }
        } else {
            // For level groups the code is groupPosition plus one followed by the child index:
            // Level 1 Field 1 (group 1, child 0) gives 20 and Level 3 Field 10 (group 3, child 9)
            // gives 49, matching the arguments getChildView passes to Level.levelIsUnlocked.
            callBack.actionLevelSelectResult(String.valueOf(groupPosition + 1) + String.valueOf(childPosition));
        }
        return true;
    }

    /*
    * cancel
    *
    * @see android.app.Dialog#cancel()
    */
    @Override
    public void cancel() {
        // Cancelling only dismisses, so the base cancel path, which notifies an OnCancelListener,
        // is skipped.
        dismiss();
    }

    /**
     * Makes the list rebuild its rows and child counts so that newly unlocked or solved entries
     * show without recreating the dialog.
     */
    public void updateLayout() {
        listAdapter.notifyDataSetChanged();
    }

    public class aExpandableListAdapter extends BaseExpandableListAdapter {
        private String[] groups = {"Free Play", "Level 1", "Level 2", "Level 3"};
        /**
         * Labels are indexed [group][child]; getChildrenCount, not these lengths, decides how many
         * rows a group shows.
         */
        private String[][] children =
                {
                        // Free Play
                        {"4x4 Sudoku", "9x9 Sudoku - Easy", "9x9 Sudoku - Medium", "9x9 Sudoku - Hard", "The final challenge"},
                        {"Field 1", "Field 2", "Field 3", "Field 4", "Field 5", "Field 6", "Field 7", "Field 8", "Field 9", "Field 10"},
                        {"Field 1", "Field 2", "Field 3", "Field 4", "Field 5", "Field 6", "Field 7", "Field 8", "Field 9", "Field 10"},
                        {"Field 1", "Field 2", "Field 3", "Field 4", "Field 5", "Field 6", "Field 7", "Field 8", "Field 9", "Field 10"}
                };

        public Object getChild(int groupPosition, int childPosition) {
            return children[groupPosition][childPosition];
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Level 2 and Level 3 expand to nothing until Level.rowIsUnlocked is true for
         * groupPosition plus one; Free Play always shows five entries and Level 1 all ten.
         */
        public int getChildrenCount(int groupPosition) {
            if (groupPosition == 0) {
                return 5;
            } else if (groupPosition == 2 ) {
                if (Level.rowIsUnlocked(3)) {
                    return 10;
                } else {
                    return 0;
                }
            } else if (groupPosition == 3) {
                if (Level.rowIsUnlocked(4)) {
                    return 10;
                } else {
                    return 0;
                }
            } else {
                return children[groupPosition].length;
            }
        }

        /**
         * Each row is a tenth of the default display height, for example 192 px on a screen 1920
         * px tall, so row height follows the screen rather than the text.
         */
        public TextView getGenericView() {
            // Layout parameters for the ExpandableListView
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Math.round(callBack.getWindowManager().getDefaultDisplay().getHeight()*0.1f));
            TextView textView = new TextView(LevelListDialog.this.context);
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            final float scale = LevelListDialog.this.context.getResources().getDisplayMetrics().density;
            // Converts a 36 dp left inset to pixels, rounding by adding 0.5 before truncation: at
            // density 1.33 the raw value of 47.88 becomes 48 instead of 47.
            textView.setPadding((int) (36 * scale + 0.5f), 0, 0, 0);
            return textView;

        }

        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            TextView textView = getGenericView();
            // adding suffix to listentry
            String suffix = "";
            String name = getChild(groupPosition, childPosition).toString();
            // The final challenge is drawn in red with a Locked suffix while row 5 is locked; the
            // row stays selectable and onChildClick ignores the tap.
            if (groupPosition == 0 && childPosition == 4 && !Level.rowIsUnlocked(5)) {
                suffix = "- Locked";
                name += (" " + suffix);
                textView.setTextColor(Color.RED);
            } else if (groupPosition == 1 || groupPosition == 2 || groupPosition == 3) {
                // In the level groups, a row for which Level.levelIsUnlocked(groupPosition + 1,
                // childPosition) is true gets a green Solved suffix; other rows keep the plain
                // name.
                if (Level.levelIsUnlocked(groupPosition+1,childPosition)) {
                    suffix = "- Solved";
                    name += (" " + suffix);
                    textView.setTextColor(Color.GREEN);
                }
            }
            textView.setText(name);
            return textView;
        }

        public Object getGroup(int groupPosition) {
            return groups[groupPosition];
        }

        public int getGroupCount() {
            return groups.length;
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView textView = getGenericView();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TEXT_SIZE);
            String suffix = "- Locked";
            String name = getGroup(groupPosition).toString();
            // Level 1 is never marked, while Level 2 and Level 3 get a red Locked suffix under the
            // same check that empties them in getChildrenCount.
            if ((groupPosition == 2  || groupPosition == 3 ) && !Level.rowIsUnlocked(groupPosition + 1)) {
                name += " " + suffix;
                textView.setTextColor(Color.RED);
            }
            textView.setText(name);
            return textView;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * The IDs are plain positions, which do not change because the label arrays are fixed.
         */
        public boolean hasStableIds() {
            return true;
        }
    }
}
