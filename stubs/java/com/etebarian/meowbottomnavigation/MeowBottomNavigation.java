// Stand-in for MeowBottomNavigation (com.etebarian.meowbottomnavigation), a bottom navigation bar UI
// library: a horizontal LinearLayout holding one cell per add(Model), an ImageView showing the model's
// icon. Cell i is getChildAt(i), in the order the models were added; the selected cell isSelected().
// show(id, anim) selects that cell and calls the show listener. A tap (performClick) on another cell
// calls the click listener and shows that cell; a tap on the selected cell calls the reselect listener.
package com.etebarian.meowbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MeowBottomNavigation extends LinearLayout {
    private final List<Model> models = new ArrayList<>();
    private int selectedId = -1;
    private Listener onClickMenuListener;
    private Listener onShowListener;
    private Listener onReselectListener;

    public MeowBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void add(Model model) {
        ImageView cell = new ImageView(getContext());
        cell.setImageResource(model.icon);
        cell.setOnClickListener(v -> onCellClick(model));
        addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        models.add(model);
    }

    public void show(int id, boolean anim) {
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).id == id) {
                selectedId = id;
                for (int j = 0; j < getChildCount(); j++) {
                    getChildAt(j).setSelected(j == i);
                }
                if (onShowListener != null) {
                    onShowListener.onItem(models.get(i));
                }
                return;
            }
        }
    }

    private void onCellClick(Model model) {
        if (model.id == selectedId) {
            if (onReselectListener != null) {
                onReselectListener.onItem(model);
            }
            return;
        }
        if (onClickMenuListener != null) {
            onClickMenuListener.onItem(model);
        }
        show(model.id, true);
    }

    public void setOnClickMenuListener(Listener listener) {
        onClickMenuListener = listener;
    }

    public void setOnShowListener(Listener listener) {
        onShowListener = listener;
    }

    public void setOnReselectListener(Listener listener) {
        onReselectListener = listener;
    }

    public interface Listener {
        void onItem(Model item);
    }

    public static class Model {
        private final int id;
        private final int icon;

        public Model(int id, int icon) {
            this.id = id;
            this.icon = icon;
        }

        public int getId() {
            return id;
        }
    }
}
