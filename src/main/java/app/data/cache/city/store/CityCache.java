package app.data.cache.city.store;

import com.cytaria.calendar.mood.bean.AdressProvince;

import java.util.List;

/**
 * In-memory cache of the province tree parsed from the assets file, so the file is read once per process.
 */
public class CityCache {
    /**
     * Created when the class loads. cityList stays null until setCityList runs.
     */
    private static final CityCache INSTANCE = new CityCache();

    private List<AdressProvince> cityList;

    private CityCache() {
    }

    public static CityCache getInstance() {
        return INSTANCE;
    }

    public List<AdressProvince> getCityList() {
        return cityList;
    }

    public void setCityList(List<AdressProvince> cityList) {
        // Keeps the given list itself, not a copy.
        this.cityList = cityList;
    }
}
