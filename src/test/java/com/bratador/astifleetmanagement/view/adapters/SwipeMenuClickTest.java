/*
 * Builds a SwipeRecyclerView inside a bare FragmentActivity. A menu creator adds one right-side
 * "Cancel" item to every row, and a menu listener records the bridge and adapter position it
 * receives. A three-row adapter is attached last. The test clicks the menu item in the second row
 * and checks three things: the listener got adapter position 1, menu item position 0, and the
 * right direction. The test runs under the plain Application class set in @Config rather than the
 * app's own.
 */
package com.bratador.astifleetmanagement.view.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The home trip lists' swipe menu: a tap on a row's menu item reaches OnItemMenuClickListener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeMenuClickTest {

    @Test
    public void menuItemClickReachesListener() {
        // setup() takes the activity through create, start and resume, so it can host the list.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SwipeRecyclerView list = new SwipeRecyclerView(activity);
        List<SwipeMenuBridge> bridges = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        // As the home adapters do: decoration, menu creator and menu listener first, adapter last.
        list.setSwipeMenuCreator((leftMenu, rightMenu, position) ->
                rightMenu.addMenuItem(new SwipeMenuItem(activity).setText("Cancel").setWidth(120).setHeight(-1)));
        // The listener closes the menu and then records what it received; the lists stay empty if
        // a click never reaches it.
        list.setOnItemMenuClickListener((menuBridge, adapterPosition) -> {
            menuBridge.closeMenu();
            bridges.add(menuBridge);
            positions.add(adapterPosition);
        });
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RowsAdapter(activity));
        // The list is attached and the looper idled so that layout runs and creates the rows
        // before any child is read.
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();

        // The list starts at the top, so child 1 is the row at adapter position 1.
        View secondRow = list.getChildAt(1);
        // The library's swipe_right id is found by name in the app package's resources;
        // getIdentifier returns 0 if the name is not found.
        int rightMenuId = activity.getResources().getIdentifier("swipe_right", "id", activity.getPackageName());
        ((ViewGroup) secondRow.findViewById(rightMenuId)).getChildAt(0).performClick();

        // Exactly one click reached the listener, carrying adapter position 1.
        assertEquals(List.of(1), positions);
        // The bridge's position is the item's index within the menu, so 0 is the only Cancel item.
        assertEquals(0, bridges.get(0).getPosition());
        assertEquals(SwipeRecyclerView.RIGHT_DIRECTION, bridges.get(0).getDirection());
    }

    /**
     * Keeps the row's TextView so onBindViewHolder can set its text without a lookup.
     */
    private static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    /**
     * Supplies three fixed rows of plain TextViews, enough for the test to click a middle row.
     */
    private static class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;

        RowsAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(context);
            // Full width and a fixed height of 80 pixels, so every row has the same size.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
            return new RowHolder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The list wraps each row in its swipe menu layout: the row is the holder's own view.
            ((RowHolder) holder).text.setText("Trip " + position);
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }
}
