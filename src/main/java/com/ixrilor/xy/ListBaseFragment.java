/*
 * Fragment base for a list screen: it owns the item list, builds the RecyclerView adapter for that
 * list by reflection, and wires item clicks and scroll-driven loading. init finds the view by
 * getRecyclerViewId, adds a divider when canLoadMore holds, routes taps to onItemClick, creates
 * the adapter over the shared list and listens for scrolling. Subclasses change items through
 * addItem, getItems or clearItems and then call notifyDataChanged so the adapter redraws.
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

public abstract class ListBaseFragment<RecyclerViewAdapter extends BaseItemAdapter<? extends ListViewItemVo,? extends BaseViewHolder>,
        ItemVo extends ListViewItemVo>
        extends BaseFragment implements ItemActionListener {

    /**
     * Final and handed to the adapter as the same object, so in-place changes are what the adapter
     * shows after a notify.
     */
    protected final List<ItemVo> items = new ArrayList<>();

    private RecyclerViewAdapter adapter;

    private boolean atTop;

    protected void addItem(ItemVo itemVo) {
        items.add(itemVo);
    }

    protected ItemVo getItem(int index) {
        return items.get(index);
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
        Type[] types = ((ParameterizedType)
                (getClass().getSuperclass().getGenericSuperclass())).getActualTypeArguments();
        // The arguments are those the runtime class's superclass passes to its own generic
        // superclass, and the cast to Class only holds when the matching argument is a concrete
        // class.
        Class<RecyclerViewAdapter> recyclerViewAdapter = null;
        for (Type type : types) {
            if (type.toString().endsWith("_RVA")) {
                recyclerViewAdapter = (Class<RecyclerViewAdapter>) type;
                break;
            }
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(getRecyclerViewId());

        // canLoadMore is checked only here, so the divider reflects its value at setup time.
        if (canLoadMore()) {
            recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        }

        // The tap's x and y are dropped; only the view and adapter position reach onItemClick.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, (view, position, x, y) -> {
            onItemClick(view, position);
        }));

        try {
            // Without a matching type argument, the error is logged and setup stops here. No
            // adapter or scroll listener is attached, adapter stays null and notifyDataChanged
            // does nothing.
            if (recyclerViewAdapter == null) {
                Log.e("","no RecyclerViewAdapter",new ClassNotFoundException());
               return;
            }
            // Needs a constructor declared with a single List parameter; a reflection failure is
            // printed and leaves adapter null, but the scroll listener below is still added.
            adapter = recyclerViewAdapter.getDeclaredConstructor(List.class).newInstance(items);
            recyclerView.setAdapter(adapter);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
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


    public void clearItems() {
        // Empties the shared list and then notifies, so the adapter sees zero items.
        items.clear();
        notifyDataChanged();
    }

    protected List<ItemVo> getItems() {
        return items;
    }

    protected void notifyDataChanged() {
        // Posted to the UI thread so callers on other threads can notify. There is no adapter
        // when setup could not make one.
        runOnUiThread(() -> {
            if (adapter != null) adapter.notifyDataSetChanged();
        });
    }
}
