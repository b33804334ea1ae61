/*
 * Activity base for a list screen that owns the item list and builds its RecyclerView adapter by
 * reflection, with the activity itself as context. init finds the view by getRecyclerViewId, adds
 * a divider when canLoadMore holds, sends taps to onItemClick, creates the adapter over the shared
 * list and adds a scroll listener that calls onLoadMore at the bottom. Subclasses fill items with
 * addItem or getItems and then call notifyDataChanged.
 */
package com.ixrilor.xy;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerBaseFragment<RecyclerViewAdapter extends BaseItemAdapter<? extends ListViewItemVo,? extends BaseViewHolder>,
        ItemVo extends ListViewItemVo> extends BaseActivity implements ItemActionListener {

    /**
     * Handed to the adapter as the same object, so changes made here show after the next notify.
     */
    private final List<ItemVo> items = new ArrayList<>();

    /**
     * Public and set during init; null until then.
     */
    public RecyclerView recyclerView;

    private RecyclerViewAdapter adapter;

    private boolean atTop;

    protected void addItem(ItemVo itemVo) {
        items.add(itemVo);
    }

    @Override
    public boolean canLoadMore() {
        return ViewUtils.canHandle(this);
    }

    @Override
    public void onLoadMore() {
        ViewUtils.attachListener(this);
    }

    @Override
    public void init() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The adapter class is the generic argument whose name ends in "_RVA"
        Type[] types = ((ParameterizedType) getClass().getSuperclass().getGenericSuperclass()).getActualTypeArguments();
        // The arguments come from what the runtime class's superclass passes to its own generic
        // superclass, and the Class cast holds only for a concrete class argument.
        Class<RecyclerViewAdapter> recyclerViewAdapter = null;
        for (Type type : types) {
            if (type.toString().endsWith("_RVA")) {
                recyclerViewAdapter = (Class<RecyclerViewAdapter>) type;
                break;
            }
        }

        recyclerView = (RecyclerView) findViewById(getRecyclerViewId());

        if (canLoadMore()) {
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }

        // Tap coordinates are dropped; onItemClick gets the child view and its adapter position.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position, x, y) -> onItemClick(view, position)));

        try {
            // Without a matching type argument, the error is logged and setup stops here, as in
            // ListBaseFragment.
            if (recyclerViewAdapter == null) {
                Log.e("", "no RecyclerViewAdapter", new ClassNotFoundException());
                return;
            }
            // Needs a constructor with one List parameter; any reflection failure is printed,
            // adapter stays null and the scroll listener below is still added.
            adapter = recyclerViewAdapter.getDeclaredConstructor(List.class).newInstance(items);
            recyclerView.setAdapter(adapter);
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll-state change while the list cannot scroll further down calls
                // onLoadMore again.
                if (!recyclerView.canScrollVertically(1)) {
                    onLoadMore();
                }
                if (!recyclerView.canScrollVertically(-1)) {
                    atTop = true;
                } else {
                    atTop = false;
                }
            }
        });
    }

    protected void clearItems() {
        items.clear();
        notifyDataChanged();
    }

    protected List<ItemVo> getItems() {
        return items;
    }

    protected void notifyDataChanged() {
        // Posted to the UI thread so items can be changed and notified from other threads. There
        // is no adapter when setup could not make one.
        runOnUiThread(() -> {
            if (adapter != null) adapter.notifyDataSetChanged();
        });
    }
}
