/*
 * Keeps a province, city and district catalogue and a user list of saved cities, and offers
 * lookups and edits over both. The catalogue is read once from a JSON asset through getJson,
 * parsed with Gson and cached in CityCache, and every catalogue query goes through the list
 * getter. Saved cities are stored as one JSON array under the MMKV key "city_manager". Each
 * saved-list edit reads that array through selectCitys, changes the copy, and writes it back
 * through setCitys, so a change is lost unless it is written back. The location city always gets
 * cityId 1, and insertCity hands out ids from 2 upward.
 */
package com.cytaria.calendar.mood.util

import android.content.res.AssetManager
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytaria.calendar.mood.app.XQApplication
import com.cytaria.calendar.mood.bean.AdressBean
import com.cytaria.calendar.mood.bean.AdressCity
import com.cytaria.calendar.mood.bean.AdressManagerBean
import com.cytaria.calendar.mood.bean.AdressProvince
import com.cytaria.calendar.mood.bean.CityBean

import java.io.BufferedReader
import java.io.InputStreamReader

import app.data.cache.city.store.CityCache

object CityUtils {

    /**
     * Joins the asset's lines with no separators, so line breaks are dropped. Any failure,
     * including a null fileName, is caught, and the text read so far is returned; this can be an
     * empty string.
     */
    fun getJson(fileName: String?): String {
        val stringBuilder = StringBuilder()
        try {
            val assetManager: AssetManager = XQApplication.getContextProperty().getAssets()
            val br = BufferedReader(
                InputStreamReader(assetManager.open(fileName!!))
            )
            var line: String?
            // use closes the reader and the asset stream, also when a read fails.
            br.use {
                while (br.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }


    /**
     * Returns the cached provinces if there are any; otherwise it parses the asset and caches the
     * result. If parsing throws, it returns null and the cache is left unchanged.
     */
    val list: MutableList<AdressProvince>?
        get() {

            //先从缓存里面拿出来
            val cityList = CityCache.getInstance().cityList
            var provinceList: MutableList<AdressProvince>? = cityList
            //没有缓存，需要去本地文件读取
            if (cityList == null || cityList.size == 0) {
                provinceList = null
                try {
                    val gson = Gson()
                    val type = object : TypeToken<List<AdressProvince>>() {}.type
                    val json = getJson("pca_202008_ft_v1.json")
                    provinceList = gson.fromJson(json, type)
                    //存入缓存
                    CityCache.getInstance().setCityList(provinceList)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return provinceList
        }

    /**
     * Scans the saved cities without stopping early, so the last entry whose code equals id wins.
     * Returns an empty string when nothing matches.
     */
    fun findCityManagerById(id: String?): String? {
        var address = ""
        val citys = selectCitys
        if (citys != null && citys!!.size > 0) {
            for (cityManager in citys!!) {
                if (TextUtils.equals(id, cityManager.code)) {
                    address = cityManager.address!!
                }
            }
        }
        return address
    }

    /**
     * Searches only the city level of each province and returns that city's name. The last match
     * wins, and an empty string means no match.
     */
    fun findCityById(id: String?): String? {
        var address = ""
        val list = list
        if (list != null && list.size > 0) {
            for (province in list) {
                if (province.cityList == null) continue
                val areaList = province.cityList
                if (areaList == null || areaList.size <= 0) continue
                for (city in province.cityList!!) {
                    if (TextUtils.equals(id, city.code)) {
                        address = city.name!!
                    }
                }
            }
        }
        return address
    }




    /**
     * Does a substring match against district names and city names. For each city, matching
     * districts come first, and each one is tagged with the city's name and the district's own
     * code. The city itself follows if its name also matches. For example, a name found in both a
     * city and one of its districts yields two entries.
     */
    fun getCitesByName(name: String): MutableList<AdressManagerBean> {
        val result = ArrayList<AdressManagerBean>()
        val list: MutableList<AdressProvince>? = list
        if (list != null && list.size > 0) {
            for (province in list) {
                if (province.cityList == null) continue
                val areaList = province.cityList
                if (areaList == null || areaList.size <= 0) continue
                for (c in province.cityList!!) {
                    c.areaList?.let {
                        for (dis in it) {
                            if (dis.name!!.contains(name)) {
                                val cityManager = AdressManagerBean(c.name!!, dis.code!!)
                                cityManager.district = dis.name!!
                                cityManager.province = province.name
                                result.add(cityManager)
                            }
                        }
                    }
                    if (c.name!!.contains(name)) {
                        val cit = AdressManagerBean(c.name!!, c.code!!)
                        cit.province = province.name
                        result.add(cit)
                    }
                }
            }
        }
        return result
    }

    /**
     * 根据省份查询所有的市
     */
    fun getCitys(code: String): MutableList<AdressBean> {
        val result = ArrayList<AdressBean>()
        val provinceList = list
        //没有缓存
        if (provinceList == null || provinceList.isEmpty()) {
            return result
        }
        for (province in provinceList) {
            if (TextUtils.equals(code, province.code)) {
                if (province.cityList == null) continue
                val citys = province.cityList
                if (citys != null && citys.size > 0) {
                    result.addAll(province.cityList!!)
                    break
                }
            }
        }

        return result
    }

    /**
     * 根据城市查区域
     */
    fun getDistricts(code: String): MutableList<AdressBean> {
        val result = ArrayList<AdressBean>()
        val provinceList = list
        //没有缓存
        if (provinceList == null || provinceList.isEmpty()) {
            return result
        }
        provinces@ for (province in provinceList) {
            if (province.cityList == null) continue
            val citys = province.cityList
            if (citys == null || citys.size <= 0) continue
            for (city in province.cityList!!) {
                if (TextUtils.equals(code, city.code)) {
                    // A city without a district list gives an empty list.
                    city.areaList?.let { result.addAll(it) }
                    break@provinces
                }
            }
        }
        return result
    }

    /**
     * 查询省份
     */
    fun getProvince(): MutableList<AdressBean> {
        val result = ArrayList<AdressBean>()
        val provinceList = list
        //没有缓存
        if (provinceList == null || provinceList.isEmpty()) {
            return result
        }
        for (province in provinceList) {
            result.add(province)
        }
        return result
    }

    /**
     * Builds a new fixed list on each access, so callers may change it freely.
     */
    val hotCites: MutableList<AdressManagerBean?>
        get() {
            val result = ArrayList<AdressManagerBean?>()
            result.add(AdressManagerBean("上海市", "310000"))
            result.add(AdressManagerBean("北京市", "110000"))
            result.add(AdressManagerBean("杭州市", "330100"))
            result.add(AdressManagerBean("成都市", "510100"))
            result.add(AdressManagerBean("广州市", "440100"))
            result.add(AdressManagerBean("深圳市", "440300"))
            result.add(AdressManagerBean("武汉市", "420100"))
            result.add(AdressManagerBean("重庆市", "500000"))
            result.add(AdressManagerBean("西安市", "610100"))
            result.add(AdressManagerBean("香港特别行政区", "810000"))
            result.add(AdressManagerBean("南京市", "320100"))
            result.add(AdressManagerBean("三亚市", "460200"))
            result.add(AdressManagerBean("厦门市", "350200"))
            result.add(AdressManagerBean("长沙市", "430100"))
            result.add(AdressManagerBean("苏州市", "320500"))
            result.add(AdressManagerBean("天津市", "120000"))
            result.add(AdressManagerBean("澳门特别行政区", "820000"))
            result.add(AdressManagerBean("郑州市", "410100"))
            result.add(AdressManagerBean("青岛市", "370200"))
            result.add(AdressManagerBean("哈尔滨市", "230100"))
            return result
        }

    /**
     * Returns the first entry flagged isLocation, or null if there is none.
     */
    fun queryCity(cityList: MutableList<AdressManagerBean>): AdressManagerBean? {
        var adressManagerBean: AdressManagerBean? = null
        if (cityList.size > 0) {
            for (city in cityList) {
                if (city.isLocation) {
                    adressManagerBean = city
                    break
                }
            }
        }
        return adressManagerBean
    }

    /**
     * 插入一个城市
     */
    fun insertCity(cityEntity: AdressManagerBean): Boolean {
        // The cap is ten saved cities, including the location city.
        val mCityList = selectCitys
        if (mCityList.size == 10) {
            //最多只能10
            return false
        }
        // The counter in "city_id" skips 1, which updateLocation keeps for the location city: a
        // stored 0 gives 2, and a stored 2 gives 3. The new value is saved before the city is
        // added.
        var cityId = MmkvTUtil.getInt("city_id")
        if (cityId < 1) {
            cityId = 2
        } else {
            cityId += 1
        }
        cityEntity.cityId = cityId
        MmkvTUtil.set("city_id", cityId)
        var defaultCity: AdressManagerBean? = null
        for (cityManagerBean in mCityList) {
            if (cityManagerBean.isDefault) {
                defaultCity = cityManagerBean
                break
            }
        }
        // The first city added while no entry is default becomes the default.
        if (defaultCity == null) {
            cityEntity.isDefault = true
        }
        // Missing parts count as empty, so a bean with only province and city set gets an address
        // of just those two.
        cityEntity.address = (cityEntity.province ?: "") + (cityEntity.city
            ?: "") + (cityEntity.district ?: "")
        mCityList.add(cityEntity)
        setCitys(mCityList)
        return true
    }

    /**
     * 查询定位城市
     */
    fun queryLocationCity(): AdressManagerBean? {
        var adressManagerBean: AdressManagerBean? = null
        val cityList = selectCitys
        if (cityList != null && cityList!!.size > 0) {
            for (city in cityList) {
                if (city.isLocation) {
                    adressManagerBean = city
                    break
                }
            }
        }
        return adressManagerBean
    }

    val selectCitys: MutableList<AdressManagerBean>
        get() {
            // Each call parses a new list from storage, and an empty stored string gives a new
            // empty list.
            var s = MmkvTUtil.getString("city_manager")
            if (TextUtils.isEmpty(s)) {
                return ArrayList<AdressManagerBean>()
            }
            val gson = Gson()
            val type = object : TypeToken<List<AdressManagerBean>>() {}.type
            val list = gson.fromJson<MutableList<AdressManagerBean>>(s, type)
            return list
        }


    /**
     * 删除城市
     */
    fun deleteCity(provinceCity: AdressManagerBean): Boolean {
        return try {
            var deleteBean: AdressManagerBean? = null
            val baseCitys = selectCitys
            for (city in baseCitys) {
                if (city.cityId == provinceCity.cityId) {
                    deleteBean = city
                }
            }
            if (deleteBean != null) baseCitys.remove(deleteBean)
            // setCitys ignores empty lists, so removing the last city has to clear the key
            // directly, or the old array would stay stored.
            if (baseCitys.size > 0) {
                setCitys(baseCitys)
            } else {
                MmkvTUtil.set("city_manager", "")
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Because empty lists are skipped, this method can never clear the store.
     */
    fun setCitys(baseCity: MutableList<AdressManagerBean>) {
        if (baseCity.isEmpty()) {
            return  //没有数据的情况下不存
        }
        var json = Gson().toJson(baseCity)
        MmkvTUtil.set("city_manager", json)
    }

    /**
     * 更新城市
     */
    fun updateCity(cityEntity: AdressManagerBean): Boolean {
        return try {
            val baseCitys = selectCitys
            for (city in baseCitys) {
                city.isDefault = false
                if (city.cityId == cityEntity.cityId) {
                    city.isDefault = true
                }
            }
            setCitys(baseCitys)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 更新图片类型
     */
    fun updateCityBean(cityEntity: AdressManagerBean, clear: Boolean = false) {
        try {
            val baseCitys = selectCitys
            for (city in baseCitys) {
                if (clear) {
                    //说明清除之前的
                    city.isCurrentShow = false
                }
                if (city.cityId == cityEntity.cityId) {
                    city.isCurrentShow = if (clear) true else cityEntity.isCurrentShow
                    city.iconId = cityEntity.iconId
                    city.weatherRange = cityEntity.weatherRange
                    city.type = cityEntity.type
                }
            }
            setCitys(baseCitys)
        } catch (e: Exception) {
        }
    }

    /**
     * 更新定位城市
     */
    fun updateLocation(it: CityBean): Int {
        var isDefault = false
        val mCityList: MutableList<AdressManagerBean> =
            selectCitys
        val adressManagerBean: AdressManagerBean? = queryCity(mCityList)
        if (adressManagerBean != null) {
            isDefault = adressManagerBean.isDefault
        }
        //说明没有变化，相等
        if (TextUtils.equals(it.city ?: "", adressManagerBean?.city ?: "")) {
            if (TextUtils.equals(it.district ?: "", adressManagerBean?.district ?: "")) {
                return 2
            }
        }
        // The new location city inherits the old one's default flag. It becomes default anyway
        // when no entry is default. For example, if the old location entry was default, the
        // replacement stays default.
        if (mCityList.isEmpty()) {
            isDefault = true
        } else if (mCityList.none { it.isDefault }) {
            isDefault = true
        }
        val city = AdressManagerBean(it.city!!, it.code!!)
        city.province = it.province ?: ""
        city!!.district = it.district ?: ""
        city!!.isLocation = true
        if (mCityList != null && mCityList!!.size == 10) {
            return 0
        }
        if (adressManagerBean != null) {
            mCityList!!.remove(adressManagerBean!!)
        }
        // The fixed id 1 lets insertCity's ids, which start at 2, never collide with the location
        // city.
        city!!.cityId = 1
        city!!.isDefault = isDefault
        city.address = (city.province ?: "") + (city.city ?: "") + (city.district ?: "")

        mCityList!!.add(0, city!!)

        setCitys(mCityList)
        return 1
    }
}
