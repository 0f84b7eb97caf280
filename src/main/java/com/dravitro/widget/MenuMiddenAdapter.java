/*
 * Adapter for the second-level menu rows of one group at a time. setData swaps in a list together
 * with its group type. Each row shows an icon glyph from a string resource drawn in the asset icon
 * font, a name, a count badge and selection colours. A click reports the group type, row index and
 * item id to the listener. Unless the id is Integer.MAX_VALUE, it then makes that item the only
 * selected one.
 */
package com.dravitro.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravitro.R;
import com.dravitro.data.MenuTab2Data;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 左侧 菜单 第二级 列表
 */
public class MenuMiddenAdapter extends RecyclerView.Adapter<MenuMiddenAdapter.ViewHolder> {

    private Context mContext;
    private ItemClickListener itemClickListener;
    /**
     * Group type of the current list, passed to the listener as parentPosition; it is 0 until
     * setData is first called.
     */
    private int type;
    private List<MenuTab2Data> mList;
    public MenuMiddenAdapter(Context context, List<MenuTab2Data> list) {
        this.mList = list;
        this.mContext = context;
    }

    /**
     * Accepts null, which shows an empty list because getItemCount returns 0.
     */
    public void setData(int type,List<MenuTab2Data> list){
        this.type = type;
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_menu_midden, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final MenuTab2Data data = mList.get(position);
        // Id 0 uses the shouye glyph. Other ids look up a string named sport_ plus the id; for
        // example, id 5 looks for sport_5. When getIdentifier finds none it returns 0, and the row
        // falls back to shouye.
        if (data.getId() == 0){
            viewHolder.tv_icon.setText(R.string.shouye);
        }else {
            int resId = viewHolder.tv_icon.getResources().getIdentifier("sport_" + data.getId(),
                    "string", mContext.getPackageName());
            viewHolder.tv_icon.setText(resId == 0 ? R.string.shouye: resId);
        }
        viewHolder.tvName.setText(data.getName());
        if (!TextUtils.isEmpty(data.getCnt())){
            viewHolder.tvNumber.setVisibility(View.VISIBLE);
            viewHolder.tvNumber.setText(data.getCnt());
        }else {
            viewHolder.tvNumber.setVisibility(View.GONE);
        }

        if (data.isSel()){//选中
            int selectedColor = viewHolder.tv_icon.getResources().getColor(R.color.colorPrimary);
            viewHolder.tv_icon.setTextColor(selectedColor);
            viewHolder.tvName.setTextColor(selectedColor);
        }else {
            viewHolder.tv_icon.setTextColor(viewHolder.tv_icon.getResources().getColor(R.color.textColor_AAAAAA));
            viewHolder.tvName.setTextColor(viewHolder.tvName.getResources().getColor(R.color.textColor_grey_normal));
        }

        //点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null){
                    itemClickListener.itemClick(type,position,data.getId());
                }
                // An item with id Integer.MAX_VALUE is still reported but leaves the current
                // selection unchanged.
                if (data.getId() == Integer.MAX_VALUE){
                    return;
                }

                // Marks only the clicked row as selected, then rebinds all rows so the old one
                // loses its selected colour.
                for (int i = 0; i < mList.size(); i++) {
                    if (i == position){
                        mList.get(i).setSel(true);
                    }else {
                        mList.get(i).setSel(false);
                    }
                }
                notifyDataSetChanged();
            }
        });
    }
    /**
     * 利用反射加载资源文件
     * @param name 图片的名称
     * @return 资源id，找不到时返回ic_launcher
     */
    public int getResourceByReflect(String name){
        // getField finds only public fields of R.drawable with the given name, and getInt on that
        // static field ignores its argument. Any failure, such as an unknown name, keeps the
        // ic_launcher id.
        Class drawable = R.drawable.class;
        Field field = null;
        int resourceId = R.drawable.ic_launcher;
        try {
            field = drawable.getField(name);
            resourceId = field.getInt(field.getName());
        }catch (Exception e){
        }
        return resourceId;
    }


    @Override
    public int getItemCount() {
        // A null list and an empty list both report 0 rows.
        if (mList != null && mList.size()>0){
            return mList.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv_icon;
        TextView tvName;
        TextView tvNumber;


        public ViewHolder(View view){
            super(view);

            tv_icon = view.findViewById(R.id.tv_icon);
            tvName = view.findViewById(R.id.tvName);
            tvNumber = view.findViewById(R.id.tvNumber);

            // Each new holder loads the font from assets again. tv_icon needs it because its text
            // is a glyph from that font.
            Typeface typeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/iconfont.ttf");
            tv_icon.setTypeface(typeface);

        }
    }

    /**
     * item 点击回调
     */
    public interface ItemClickListener{

        void itemClick(int parentPosition,int position, int id);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
