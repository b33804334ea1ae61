/*
 * Base RecyclerView adapter over a list the caller owns; the list is kept by reference, so the
 * owner's changes show up on the next notify. Holders are created by reflection from the
 * subclass's type arguments and inflated from getLayoutId. On each bind, the item at that position
 * goes into currentItemVo before setItemContents fills the holder.
 */
package com.ixrilor.xy;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public abstract class BaseItemAdapter<ItemVo extends ListViewItemVo,
        ItemViewHolder extends BaseViewHolder> extends RecyclerView.Adapter<ItemViewHolder> {

    protected List<ItemVo> itemVoList;
    protected ViewGroup parent;
    protected ItemVo currentItemVo;
    private Class<ItemViewHolder> itemViewHolderCls;
    private ItemViewHolder itemViewHolder;

    @Override
    public int getItemCount() {
        return itemVoList.size();
    }

    public BaseItemAdapter(List<ItemVo> itemVoList) {
        super();
        this.itemVoList = itemVoList;
    }

    protected abstract int getLayoutId();

    View getView(int layoutId) {
        // Uses the parent saved in onCreateViewHolder, so it only works once a holder has been
        // requested.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        this.currentItemVo = itemVoList.get(position);
        setItemContents(holder);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        // The view holder class is the generic argument whose name ends in "_VH"
        Type[] types = ((ParameterizedType)
                (getClass().getGenericSuperclass())).getActualTypeArguments();
        // The arguments come from the runtime class's direct superclass declaration, so only a
        // class that names the holder type there is matched.
        for (Type type: types) {
            if (type.toString().endsWith("_VH")) {
                itemViewHolderCls = (Class<ItemViewHolder>) type;
                break;
            }
        }

        try {
            // The holder class needs a constructor taking exactly one View; reflection failures
            // are printed, and the method returns whatever itemViewHolder last held, null before
            // the first success.
            itemViewHolder = itemViewHolderCls.getDeclaredConstructor(View.class)
                    .newInstance(getView(getLayoutId()));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return itemViewHolder;
    }

    protected abstract void setItemContents(ItemViewHolder holder);
}
