/*
 * Adapter for the first-level menu rows. Each row shows an icon and a name. It adds a count badge
 * when the item's number is non-empty. Items with a second level also get an arrow and a highlight
 * when selected. A click reports the item's type to the listener; for items with a second level,
 * it also marks that item as the only selected one and rebinds all rows.
 */
package com.dravitro.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravitro.R;
import com.dravitro.data.MenuTab1Data;

import java.util.List;

/**
 * 左侧 菜单 第一级 列表
 */
public class MenuHigherAdapter extends RecyclerView.Adapter<MenuHigherAdapter.ViewHolder> {

    private Context mContext;
    private ItemClickListener itemClickListener;
    /**
     * Must not be null, since getItemCount and binding read it directly. The adapter changes the
     * selection flag on the items it holds.
     */
    private List<MenuTab1Data> mList ;
    public MenuHigherAdapter(Context context, List<MenuTab1Data> list) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_menu_higher, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final MenuTab1Data data = mList.get(position);
        viewHolder.ivMenuLeft.setImageResource(data.getIcon());
        viewHolder.tvName.setText(data.getName());
        if (!TextUtils.isEmpty(data.getNumber())){
            viewHolder.tvNumber.setVisibility(View.VISIBLE);
            viewHolder.tvNumber.setText(data.getNumber());
        }else {
            viewHolder.tvNumber.setVisibility(View.GONE);
        }

        if (data.isNext()){//有二级
            viewHolder.ivRightArrow.setVisibility(View.VISIBLE);
            // The highlight comes from the flag stored on the item, so it survives rebinding and
            // view recycling.
            if (data.isSelStatus()){
                viewHolder.ivLeftTag.setVisibility(View.VISIBLE);
                viewHolder.rlMenuItem.setBackgroundColor(mContext.getResources().getColor(R.color.menu_sel));
            }else {
                viewHolder.ivLeftTag.setVisibility(View.GONE);
                viewHolder.rlMenuItem.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }

        }else {
            // INVISIBLE rather than GONE keeps the arrow's space in the row. Rows without a second
            // level are never highlighted.
            viewHolder.ivRightArrow.setVisibility(View.INVISIBLE);
            viewHolder.ivLeftTag.setVisibility(View.GONE);
            viewHolder.rlMenuItem.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }


        //点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the selection update and receives the item's type, not
                // its position.
                if (itemClickListener != null){
                    itemClickListener.itemClick(data.getType());
                }

                if (data.isNext()){//有二级
                    // Clears every other item's flag, including items without a second level, so
                    // only this one stays selected. Clicks on items without a second level leave
                    // the selection as it was.
                    for (int i = 0; i < mList.size(); i++) {
                        if (i == position){
                            mList.get(i).setSelStatus(true);
                        }else {
                            mList.get(i).setSelStatus(false);
                        }
                    }
                    // A full rebind is needed because the previously selected row changes as well.
                    notifyDataSetChanged();
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        View rlMenuItem;
        ImageView ivMenuLeft;
        ImageView ivRightArrow;
        ImageView ivLeftTag;
        TextView tvName;
        TextView tvNumber;

        public ViewHolder(View view){
            super(view);

            rlMenuItem = view.findViewById(R.id.rlMenuItem);
            ivMenuLeft = view.findViewById(R.id.ivMenuLeft);
            ivRightArrow = view.findViewById(R.id.ivRightArrow);
            ivLeftTag = view.findViewById(R.id.ivLeftTag);
            tvName = view.findViewById(R.id.tvName);
            tvNumber = view.findViewById(R.id.tvNumber);

        }
    }

    /**
     * item 点击回调
     */
    public interface ItemClickListener{

        void itemClick(int type);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
