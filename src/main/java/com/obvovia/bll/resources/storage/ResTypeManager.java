/*
 * Singleton that manages the place-type categories: a fixed list of all types, a default subset,
 * the user's selected types persisted in shared preferences, and the remaining unselected types.
 * The constructor fills the defaults and all types before loading the selection, because a first
 * load with nothing stored writes the defaults as the selection. Unselected types come last, as
 * allTypes minus selectedTypes. The class also maps each type label to a drawable icon and sorts
 * Place lists by distance.
 */
package com.obvovia.bll.resources.storage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvovia.R;
import com.obvovia.app.Obvovia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResTypeManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ResTypeManager instance;

    final  List        defaultTypes = new ArrayList();

    final  List        allTypes = new ArrayList();

    /**
     * Selected labels in stored order. getSelectedTypes hands out this list itself, so changes
     * made by callers affect it directly.
     */
    final  List        selectedTypes = new ArrayList();

    final  List        unselectedTypes = new ArrayList();

    final SharedPreferences prefs;
    /**
     * One editor is kept for the manager's lifetime, and loadSelectedTypes commits the defaults
     * through it.
     */
    final SharedPreferences.Editor prefsEditor;

    public static ResTypeManager getInstance(){
        if(instance == null){
            instance = new ResTypeManager();
        }
        return instance;
    }

    private ResTypeManager(){
        prefs = Obvovia.getInstance().getAppContext().getSharedPreferences("res_type", Activity.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        initDefaultTypes();
        initAllTypes();
        loadSelectedTypes();
        computeUnselectedTypes();
    }

    /**
     * Maps a type label to its selector drawable by exact string match. null, 咖啡厅 and any label
     * not listed keep the kafei selector set below.
     */
    public int getIconResource(String item) {
        int sortImgId = R.drawable.selector_sort_kafei;
        Obvovia.getInstance().getAppContext().getResources();

        if (item == null) {

        } else if (item.equals("餐厅")) {
            sortImgId = R.drawable.selector_sort_meishi;
        } else if (item.equals("快餐")) {
            sortImgId = R.drawable.selector_sort_xiaochikuancan;
        } else if (item.equals("电影院")) {
            sortImgId = R.drawable.selector_sort_dianyingyuan;
        } else if (item.equals("咖啡厅")) {

        } else if (item.equals("KTV")) {
            sortImgId = R.drawable.selector_sort_ktv;
        }else if (item.equals("加油站")) {
            sortImgId = R.drawable.selector_sort_jiayouzhan;
        }else if (item.equals("景点")) {
            sortImgId = R.drawable.selector_sort_jingdian;
        }else if (item.equals("购物")) {
            sortImgId = R.drawable.selector_sort_gouwu;
        }else if (item.equals("酒店")) {
            sortImgId = R.drawable.selector_sort_jiudian;
        }else if (item.equals("茶馆")) {
            sortImgId = R.drawable.selector_sort_chaguan;
        }else if (item.equals("娱乐")) {
            sortImgId = R.drawable.selector_sort_yule;
        }else if (item.equals("生活服务")) {
            sortImgId = R.drawable.selector_sort_shenghuofuwu;
        }else if (item.equals("洗浴推拿")) {
            sortImgId = R.drawable.selector_sort_tuinaxiyu;
        }
        return sortImgId;
    }

    public List getSelectedTypes(){
        return selectedTypes;
    }
    /**
     * Sorts the given list in place with ItemComparator, so it must hold only Place objects. The
     * same list is returned.
     */
    @SuppressWarnings("unchecked")
    public List sortTypes(List data){

        Collections.sort(data, new ItemComparator(this));
        return data;
    }

    /**
     * Clears first so repeated calls do not duplicate entries. These 13 labels are the ones
     * getIconResource matches, in the same order.
     */
    public void initAllTypes(){
        allTypes.clear();
        allTypes.add("餐厅");
        allTypes.add("快餐");
        allTypes.add("电影院");
        allTypes.add("咖啡厅");
        allTypes.add("KTV");
        allTypes.add("加油站");
        allTypes.add("景点");
        allTypes.add("购物");
        allTypes.add("酒店");
        allTypes.add("茶馆");
        allTypes.add("娱乐");
        allTypes.add("生活服务");
        allTypes.add("洗浴推拿");
    }

    /**
     * The first eight labels of allTypes, used as the selection when nothing is stored yet.
     */
    public void initDefaultTypes(){
        defaultTypes.clear();
        defaultTypes.add("餐厅");
        defaultTypes.add("快餐");
        defaultTypes.add("电影院");
        defaultTypes.add("咖啡厅");
        defaultTypes.add("KTV");
        defaultTypes.add("加油站");
        defaultTypes.add("景点");
        defaultTypes.add("购物");
    }

    /**
     * Reads the selection stored under "key" as labels joined by semicolons, so "餐厅;KTV" yields
     * [餐厅, KTV].
     */
    public void loadSelectedTypes(){
        selectedTypes.clear();
        String  types_str = prefs.getString("key", "");
        // With nothing stored, whether missing or empty, the defaults become the selection and are
        // written back at once, so later loads take the split branch.
        if(TextUtils.isEmpty(types_str)){
            StringBuffer saveStr = new StringBuffer();
            for (int i = 0; i < defaultTypes.size(); i++) {
                String type = (String)defaultTypes.get(i);
                saveStr.append(type);
                // No separator follows the last label, so eight defaults give seven semicolons and
                // split returns exactly the saved labels.
                if(i != defaultTypes.size() - 1){
                    saveStr.append(";");
                }
                selectedTypes.add(type);
            }
            prefsEditor.putString("key", saveStr.toString());
            prefsEditor.commit();
        } else {
            String[] types_str_s = types_str.split(";");
            for (int i = 0; i < types_str_s.length; i++) {
                selectedTypes.add(types_str_s[i]);
            }
        }
    }

    /**
     * Keeps allTypes order and adds each type that equals no selected label, so stored labels
     * outside allTypes are ignored. With the default selection this leaves the last five: 酒店, 茶馆,
     * 娱乐, 生活服务, 洗浴推拿.
     */
    public void computeUnselectedTypes(){
        unselectedTypes.clear();
        for (int i = 0; i < allTypes.size(); i++) {
            String  type = (String)allTypes.get(i);
            boolean mark = false;
            for (int j = 0; j < selectedTypes.size(); j++) {
                String selectedType = (String)selectedTypes.get(j);
                if(type.equals(selectedType))
                    mark = true;
            }
            if(mark == false)
                unselectedTypes.add(type);
        }
    }

}
