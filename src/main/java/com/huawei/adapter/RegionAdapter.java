/*
 * Lists region names (provinces, cities or districts) in a one-line text row. Which list is active
 * is fixed by the constructor used: each constructor sets only its own list, plus its marker for
 * cities and districts. getCount, getItem and getView all check the city marker first, then the
 * district marker, and fall back to provinces.
 */
package com.huawei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.deveco.crowdtest.R;
import com.huawei.modle.CityModel;
import com.huawei.modle.DistrictModel;
import com.huawei.modle.ProvinceModel;

import java.util.List;

public class RegionAdapter extends BaseAdapter{
    private final Context context;
    private List<ProvinceModel> provinces;
    // "city" / "district" select which list is shown; otherwise provinces are shown
    private String cityMarker = "name";
    private String districtMarker = "name";
    private List<CityModel> cities;
    private List<DistrictModel> districts;

    /**
     * @param context context
     * @param districtMarker districtMarker
     * @param districtList districtList
     */
    public RegionAdapter(Context context, String districtMarker, List<DistrictModel> districtList) {
        // Only a districtMarker equal to "district" selects the district list. Any other value
        // falls through to the provinces, which this constructor leaves null, so getCount then
        // reports 0. A null marker throws NullPointerException on first use.
        this.context = context;
        this.districtMarker = districtMarker;
        this.districts = districtList;
    }

    /**
     * @param context context
     * @param provinces provinces
     */
    public RegionAdapter(Context context, List<ProvinceModel> provinces) {
        this.context = context;
        this.provinces = provinces;
    }

    /**
     * @param context context
     * @param cities cities
     * @param cityMarker cityMarker
     */
    public RegionAdapter(Context context, List<CityModel> cities, String cityMarker) {
        // Only "city" selects the city list. With any other value the district marker keeps its
        // default, so the count falls through to the null province list and reports 0.
        this.context = context;
        this.cities = cities;
        this.cityMarker = cityMarker;
    }

    @Override
    public int getCount() {
        // Only the province list is null-guarded; the city or district list selected by its marker
        // must be non-null.
        if (cityMarker.equals("city")) {
            return cities.size();
        } else if (districtMarker.equals("district")) {
            return districts.size();
        } else {
            return (provinces == null) ? 0 : provinces.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (cityMarker.equals("city")) {
            return cities.get(position);
        } else if (districtMarker.equals("district")) {
            return districts.get(position);
        } else {
            return provinces.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RegionViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.avtivity_province_item, null);
            viewHolder = new RegionViewHolder();
            viewHolder.label = (TextView) convertView
                    .findViewById(R.id.province_list_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RegionViewHolder) convertView.getTag();
        }

        // Uses the same precedence as getCount and getItem, so a row's label always comes from the
        // list that was counted.
        if (cityMarker.equals("city")) {
            viewHolder.label.setText(cities.get(position).getName());
        } else if (districtMarker.equals("district")) {
            viewHolder.label.setText(districts.get(position).getName());
        } else {
            viewHolder.label.setText(provinces.get(position).getName());
        }

        return convertView;
    }

    private static class RegionViewHolder {
        TextView label;
    }
}
