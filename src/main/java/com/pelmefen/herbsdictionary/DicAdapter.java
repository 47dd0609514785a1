/*
 * Binds a list of DicEntity rows to list-item views that show the word, a favourite star, a lock
 * icon and a play button. The constructor picks the row layout once from the night-mode flag.
 * Views are recycled through a ViewHolder kept in each view's tag. Taps on the star or play button
 * are passed, with the row's entity, to the OnClickDic listener set through setOnClickDic.
 */
package com.pelmefen.herbsdictionary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.util.MyApplication;
import com.example.util.PaidUtil;

import java.util.List;

public class DicAdapter extends BaseAdapter {

    private Context mContext;

    private final LayoutInflater l_Inflater;
    private final List<DicEntity> datas;
    int layout;

    private final MyApplication myApplication;

    public DicAdapter(List<DicEntity> datas, Context context) {
        this.datas = datas;
        l_Inflater = LayoutInflater.from(context);
        myApplication = MyApplication.getAppInstance();
        // Chosen once here, so a later night-mode change shows only in a new adapter.
        layout = myApplication.getNight() ? R.layout.dict_adaptor_n : R.layout.dict_adaptor;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int pos) {
        return datas.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position serves as the item id, so ids do not follow an entity when the list
        // changes.
        return pos;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final DicEntity entity = datas.get(position);

        ViewHolder v = null;

        if (view == null) {
            view = l_Inflater.inflate(layout, null);

            v = new ViewHolder();
            v.txt_kwordtv = view.findViewById(R.id.kwordtv);
            v.btn_fav = view.findViewById(R.id.fav_list_btn);
            v.imageLock = view.findViewById(R.id.imageLock);
            v.btn_play = view.findViewById(R.id.play_list_btn);
            view.setTag(v);

        } else {

            v = (ViewHolder) view.getTag();
        }

        v.txt_kwordtv.setText(entity.getWord());

        // Only fav 1 shows a filled star, matching the fav=1 filter in getAllFav.
        if (entity.getFav() == 1) {
            v.btn_fav.setImageResource(R.drawable.ic_star_selected);
        } else {
            v.btn_fav.setImageResource(R.drawable.ic_star_unselected);
        }

        // The lock shows only for a paid word before purchase. Every other case hides it, which
        // also clears a lock left on a recycled view.
        if (PaidUtil.isWordIsPaid(entity.getId())) {
            if (myApplication.isPurchased()) {
                v.imageLock.setVisibility(View.GONE);
            } else {
                v.imageLock.setVisibility(View.VISIBLE);
            }
        } else {
            v.imageLock.setVisibility(View.GONE);
        }

        // Listeners are set on every bind so that a recycled view reports its current entity, not
        // the one it first showed; with no listener set, taps do nothing.
        v.btn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickDic != null)
                    onClickDic.OnClickFav(entity);
            }
        });

        v.btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickDic != null)
                    onClickDic.OnClickPlay(entity);
            }
        });



        return view;
    }

    public interface OnClickDic {
        public void OnClickFav(DicEntity entity);
        public void OnClickPlay(DicEntity entity);
    }

    private OnClickDic onClickDic;

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void setOnClickDic(OnClickDic onClickDic) {
        this.onClickDic = onClickDic;
    }


    static class ViewHolder {
        TextView txt_kwordtv;
        ImageButton btn_fav;
        ImageView imageLock;
        ImageButton btn_play;
    }
}
