/*
 * Part of the stand-in for the app's server (see XQApiServer): computes the Weather that weather/getWeather.json
 * answers for one place at the current date and hour, in the shapes of the app's beans (bean/weather/*):
 * {weatherProvider, hfData | mojiData}. Every value is derived from the place's code and the date/hour:
 * a climate from the code's region digit and the season, a daily draw (seeded by code and day) for the weather,
 * wind, AQI, humidity; hours follow a daily curve (coldest at 05, warmest at 14).
 *   hf:   temperatures in °F except currentconditions.metric (°C), winds in km/h, times "yyyy-MM-dd'T'HH:mm:ssXXX";
 *         24 hourly entries from the current hour, 10 daily entries from today, airquality1day = the last 24 hours
 *         ending with the current one, indices for today (ids 25, 29, 13, 23, 40, 11, 12, -2).
 *   moji: numbers as text, times "yyyy-MM-dd HH:mm:ss", dates "yyyy-MM-dd", aqi.pubtime in epoch ms;
 *         forecast and aqiForecast start with yesterday (the screens show index 0 as 昨天, 1 as 今天): 16 and 6 days;
 *         hourly starts with the previous hour (24 entries); liveIndex = {today: codes 5, 12, 14, 18, 20, 21, 26, 28, 32}.
 * Alerts come with 雷阵雨 or 雾 today, else the lists are empty.
 */
package com.cytaria.calendar.mood.server;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class WeatherReport {

    /** text, hf icon (WeatherTools.getHFWeatherIcon), moji icon (getMojiWeatherIcon). Indices 3..6 are wet. */
    private static final String[] TEXT = {"晴", "多云", "阴", "小雨", "雷阵雨", "小雪", "雾"};
    private static final int[] HF_ICON = {1, 3, 6, 18, 15, 19, 11};
    private static final int[] MOJI_ICON = {0, 1, 2, 7, 4, 14, 45};
    private static final String[] DIR_EN = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    private static final String[] DIR_ZH = {"北", "东北", "东北", "东北", "东", "东南", "东南", "东南", "南", "西南", "西南", "西南", "西", "西北", "西北", "西北"};
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /** China AQI breakpoints and the PM2.5 / PM10 concentrations at them. */
    private static final double[] AQI_BP = {0, 50, 100, 150, 200, 300, 400, 500};
    private static final double[] PM25_BP = {0, 35, 75, 115, 150, 250, 350, 500};
    private static final double[] PM10_BP = {0, 50, 150, 250, 350, 420, 500, 600};
    /** Life indices: hf id ("" = none), moji code ("" = none), name, kind, the four levels' words. */
    private static final String[][] INDICES = {
            {"25", "12", "出行指数", "wet", "适宜", "较适宜", "较不宜", "不宜"},
            {"29", "26", "感冒指数", "cold", "少发", "较易发", "易发", "极易发"},
            {"13", "28", "晾晒指数", "wet", "适宜", "较适宜", "较不宜", "不宜"},
            {"23", "", "运动指数", "wet", "适宜", "较适宜", "较不宜", "不宜"},
            {"40", "20", "紫外线指数", "uv", "弱", "中等", "强", "很强"},
            {"11", "5", "化妆指数", "uv", "保湿", "滋润", "防晒", "去油防晒"},
            {"12", "", "钓鱼指数", "wet", "适宜", "较适宜", "较不宜", "不宜"},
            {"-2", "18", "空气污染扩散条件指数", "air", "优", "良", "较差", "差"},
            {"", "14", "穿衣指数", "dress", "短袖", "单衣", "夹衣", "棉衣"},
            {"", "21", "洗车指数", "wet", "适宜", "较适宜", "较不宜", "不宜"},
            {"", "32", "过敏指数", "seed", "不易过敏", "较易过敏", "易过敏", "极易过敏"}};
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final DateTimeFormatter MOJI = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final XQApiServer.Place place;
    private final ZonedDateTime now;
    private final long seed;
    private final int region;

    /** One day's draw. Temperatures in °C, sunrise and sunset in minutes after midnight. */
    private static final class Day {
        LocalDate date;
        double max, min;
        int cond, condNight, dir, windKmh, aqi, humidity, uv, sunrise, sunset;
    }

    WeatherReport(XQApiServer.Place place, ZonedDateTime now) {
        this.place = place;
        this.now = now;
        this.seed = place.code.matches("\\d{1,18}") ? Long.parseLong(place.code) : place.name.hashCode() & 0x7fffffffL;
        this.region = place.code.matches("\\d.*") ? place.code.charAt(0) - '0' : 3;
    }

    Map<String, Object> weather(String provider) {
        return map("weatherProvider", provider, provider.equals("hf") ? "hfData" : "mojiData", provider.equals("hf") ? hf() : moji());
    }

    // ---- the model ----

    private Day day(LocalDate date) {
        Random r = new Random(seed * 1_000_003L + date.toEpochDay());
        Day d = new Day();
        d.date = date;
        double season = -Math.cos(2 * Math.PI * (date.getDayOfYear() - 15) / 365.0);
        int[] climate = {14, 12, 6, 16, 20, 15, 9, 22, 23, 14};
        double mean = climate[region] + (seed / 100 % 5) - 2 + (region <= 2 || region == 6 ? 15 : region == 3 || region == 5 ? 11 : 8) * season + r.nextDouble() * 6 - 3;
        d.max = mean + 3 + r.nextDouble() * 4;
        d.min = mean - 3 - r.nextDouble() * 4;
        d.cond = pick(r, mean, d.max);
        d.condNight = r.nextInt(3) == 0 ? pick(r, mean, d.max) : d.cond;
        d.dir = r.nextInt(16);
        d.windKmh = 3 + r.nextInt(26);
        int aqi = (int) (30 + seed % 70 + r.nextInt(60));
        d.aqi = d.cond >= 3 && d.cond <= 5 ? aqi * 3 / 5 : d.cond == 6 ? aqi * 7 / 5 : aqi;
        d.humidity = 35 + r.nextInt(30) + (d.cond >= 3 ? 25 : 0);
        d.uv = d.cond == 0 ? 5 + (int) (3 * (season + 1)) : d.cond == 1 ? 3 + r.nextInt(2) : 1 + r.nextInt(2);
        int west = region == 5 || region == 6 ? 50 : 0;
        d.sunrise = (int) (370 - 50 * season) + west + (int) (seed % 20);
        d.sunset = (int) (1110 + 60 * season) + west + (int) (seed % 20);
        return d;
    }

    private static int pick(Random r, double mean, double max) {
        int[] weights = {30, 25, 15, 15, 7, 0, 8};
        int n = r.nextInt(100), c = 0;
        while (n >= weights[c]) n -= weights[c++];
        if (c == 4 && mean < 15) c = 3;
        if (c == 3 && max < 5) c = 5;
        return c;
    }

    /** Temperature (°C) at an hour: min at 05, max at 14. */
    private double temp(Day d, int hour) {
        double f = hour >= 5 && hour <= 14 ? 0.5 - 0.5 * Math.cos(Math.PI * (hour - 5) / 9.0)
                : 0.5 + 0.5 * Math.cos(Math.PI * ((hour + 10) % 24) / 15.0);
        return d.min + (d.max - d.min) * f;
    }

    private int cond(Day d, int hour) {
        return hour >= 6 && hour < 18 ? d.cond : d.condNight;
    }

    private Random hourly(ZonedDateTime at) {
        return new Random(seed * 7919L + at.toEpochSecond() / 3600);
    }

    private int aqi(Day d, ZonedDateTime at) {
        int h = at.getHour(), rush = h >= 7 && h <= 9 || h >= 17 && h <= 20 ? 8 : 0;
        return Math.max(5, d.aqi + rush + hourly(at).nextInt(25) - 12);
    }

    private static boolean isDay(Day d, int minutes) {
        return minutes >= d.sunrise && minutes < d.sunset;
    }

    private ZonedDateTime at(LocalDate date, int minutes) {
        return date.atStartOfDay(now.getZone()).plusMinutes(minutes);
    }

    /** The index's level 0..3 from the day's weather. */
    private int level(String kind, Day d) {
        switch (kind) {
            case "wet": return d.cond >= 3 ? 3 : d.cond == 2 ? 2 : d.cond;
            case "cold": return Math.min(3, (int) ((d.max - d.min) / 4) + (d.min < 0 ? 1 : 0));
            case "uv": return d.uv <= 2 ? 0 : d.uv <= 4 ? 1 : d.uv <= 6 ? 2 : 3;
            case "air": return d.aqi <= 50 ? 0 : d.aqi <= 100 ? 1 : d.aqi <= 150 ? 2 : 3;
            case "dress": return d.max >= 26 ? 0 : d.max >= 18 ? 1 : d.max >= 10 ? 2 : 3;
            default: return (int) Math.floorMod(seed + d.date.toEpochDay(), 4L);
        }
    }

    private String desc(String[] index, int level, Day d) {
        return "今天" + TEXT[d.cond] + "，" + Math.round(d.min) + "～" + Math.round(d.max) + "°，" + index[2] + "：" + index[4 + level] + "。";
    }

    private String alertKind(Day d) {
        return d.cond == 4 ? "雷电" : d.cond == 6 ? "大雾" : null;
    }

    private String alertText(Day d) {
        return place.name + "气象台发布" + alertKind(d) + "黄色预警信号：预计今天" + place.name + "有" + TEXT[d.cond] + "，请注意防范。";
    }

    // ---- hf ----

    private Map<String, Object> hf() {
        LocalDate today = now.toLocalDate();
        Day d0 = day(today);
        int h = now.getHour();
        double t = temp(d0, h) + hourly(now).nextInt(10) / 10.0;
        int c = cond(d0, h);
        Map<String, Object> hf = new LinkedHashMap<>();
        hf.put("currentconditions", List.of(map("localObservationDateTime", ISO.format(now), "weatherText", TEXT[c],
                "weatherIcon", HF_ICON[c], "isDayTime", isDay(d0, h * 60), "temperature", map("metric", map("value", round1(t))))));
        hf.put("airquality", hfAir(d0, now));
        List<Object> air = new ArrayList<>();
        for (int i = 23; i >= 0; i--) {
            ZonedDateTime at = now.minusHours(i);
            air.add(map("date", ISO.format(at), "index", aqi(day(at.toLocalDate()), at)));
        }
        hf.put("airquality1day", air);
        List<Object> daily = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            Day d = day(today.plusDays(i));
            daily.add(map("date", ISO.format(at(d.date, 7 * 60)),
                    "sun", map("rise", ISO.format(at(d.date, d.sunrise)), "set", ISO.format(at(d.date, d.sunset))),
                    "temperature", map("minimum", map("value", toFahrenheit(d.min)), "maximum", map("value", toFahrenheit(d.max))),
                    "day", hfPart(d.cond, d), "night", hfPart(d.condNight, d), "airAndPollen", List.of(map("value", d.aqi))));
        }
        hf.put("forecastsDaily", map("headline", map("text", headline(today)), "dailyForecasts", daily));
        List<Object> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            ZonedDateTime at = now.plusHours(i);
            Day d = day(at.toLocalDate());
            Random r = hourly(at);
            int hc = cond(d, at.getHour());
            double ht = temp(d, at.getHour()) + r.nextInt(10) / 10.0;
            int dir = (d.dir + r.nextInt(3) + 15) % 16;
            hours.add(map("DateTime", ISO.format(at), "EpochDateTime", at.toEpochSecond(), "WeatherIcon", HF_ICON[hc],
                    "IconPhrase", TEXT[hc], "HasPrecipitation", hc >= 3, "IsDaylight", isDay(d, at.getHour() * 60),
                    "Temperature", unitCaps(toFahrenheit(ht), "F", 18), "RealFeelTemperature", unitCaps(toFahrenheit(ht - 1), "F", 18),
                    "Wind", map("Speed", unitCaps(d.windKmh + r.nextInt(7) - 3, "km/h", 7), "Direction",
                            map("Degrees", (int) (dir * 22.5), "English", DIR_EN[dir], "Localized", DIR_ZH[dir])),
                    "RelativeHumidity", d.humidity, "PrecipitationProbability", hc >= 3 ? 60 + r.nextInt(40) : r.nextInt(20),
                    "UVIndex", isDay(d, at.getHour() * 60) ? d.uv : 0, "CloudCover", hc == 0 ? r.nextInt(20) : 40 + r.nextInt(60)));
        }
        hf.put("forecastsHourly", hours);
        List<Object> indices = new ArrayList<>();
        for (String[] index : INDICES) {
            if (index[0].isEmpty()) continue;
            int level = level(index[3], d0);
            ZonedDateTime at = at(today, 7 * 60);
            indices.add(map("Name", index[2], "ID", Integer.parseInt(index[0]), "Ascending", true,
                    "LocalDateTime", ISO.format(at), "EpochDateTime", at.toEpochSecond(),
                    "Value", round1(level * 2.5 + Math.floorMod(seed + index[2].hashCode(), 25) / 10.0), "Category", index[4 + level],
                    "CategoryValue", level + 1, "Text", desc(index, level, d0)));
        }
        hf.put("indices", indices);
        hf.put("alerts", alertKind(d0) == null ? List.of()
                : List.of(map("area", List.of(map("text", alertText(d0))))));
        return hf;
    }

    private Map<String, Object> hfAir(Day d, ZonedDateTime at) {
        int aqi = aqi(d, at);
        Random r = hourly(at);
        int daytime = at.getHour() >= 10 && at.getHour() <= 17 ? 60 : 20;
        return map("date", ISO.format(at), "index", aqi, "particulateMatter2_5", (int) interp(aqi, PM25_BP),
                "particulateMatter10", (int) (interp(aqi, PM10_BP) * 0.85), "sulfurDioxide", 3 + (int) (seed % 12) + r.nextInt(6),
                "nitrogenDioxide", 12 + aqi / 4, "ozone", 20 + daytime + r.nextInt(20), "carbonMonoxide", Math.max(1, (int) co(aqi)));
    }

    private Map<String, Object> hfPart(int c, Day d) {
        return map("icon", HF_ICON[c], "iconPhrase", TEXT[c],
                "wind", map("speed", map("value", d.windKmh), "direction", map("localized", DIR_ZH[d.dir])));
    }

    private String headline(LocalDate today) {
        for (int i = 0; i < 5; i++) {
            Day d = day(today.plusDays(i));
            if (d.cond >= 3) {
                String when = i == 0 ? "今天" : i == 1 ? "明天" : WEEK[d.date.getDayOfWeek().getValue() - 1];
                return when + "有" + TEXT[d.cond] + "，" + (d.cond == 5 ? "路面湿滑，注意出行安全" : "出门请带好雨具");
            }
        }
        Day d = day(today);
        return "未来几天以" + TEXT[d.cond] + "为主，今天气温" + Math.round(d.min) + "～" + Math.round(d.max) + "°";
    }

    // ---- moji ----

    private Map<String, Object> moji() {
        LocalDate today = now.toLocalDate();
        Day d0 = day(today);
        int h = now.getHour(), c = cond(d0, h), aqi = aqi(d0, now);
        Random r = hourly(now);
        double t = temp(d0, h);
        Map<String, Object> moji = new LinkedHashMap<>();
        moji.put("condition", map("condition", TEXT[c], "conditionId", String.valueOf(MOJI_ICON[c]), "icon", String.valueOf(MOJI_ICON[c]),
                "temp", String.valueOf(Math.round(t)), "realFeel", String.valueOf(Math.round(t - 1)), "humidity", String.valueOf(d0.humidity),
                "pressure", String.valueOf(1000 + r.nextInt(25)), "uvi", String.valueOf(isDay(d0, h * 60) ? d0.uv : 0),
                "vis", String.valueOf(c == 6 ? 1 : 8 + r.nextInt(15)), "windDegrees", String.valueOf((int) (d0.dir * 22.5)),
                "windDir", DIR_ZH[d0.dir] + "风", "windLevel", String.valueOf(beaufort(d0.windKmh)), "windSpeed", String.valueOf(d0.windKmh),
                "sunRise", MOJI.format(at(today, d0.sunrise)), "sunSet", MOJI.format(at(today, d0.sunset)),
                "tips", tips(d0), "updatetime", MOJI.format(now)));
        moji.put("aqi", map("cityName", place.name, "value", String.valueOf(aqi), "pubtime", String.valueOf(now.toInstant().toEpochMilli()),
                "pm25C", String.valueOf((int) interp(aqi, PM25_BP)), "pm10C", String.valueOf((int) (interp(aqi, PM10_BP) * 0.85)),
                "so2C", String.valueOf(3 + seed % 12 + r.nextInt(6)), "no2C", String.valueOf(12 + aqi / 4),
                "o3C", String.valueOf(40 + r.nextInt(60)), "coC", String.valueOf(round1(co(aqi)))));
        List<Object> aqiForecast = new ArrayList<>(), forecast = new ArrayList<>(), hours = new ArrayList<>();
        for (int i = -1; i <= 4; i++) {
            Day d = day(today.plusDays(i));
            aqiForecast.add(map("date", DAY.format(d.date), "publishTime", MOJI.format(now), "value", d.aqi));
        }
        for (int i = -1; i <= 14; i++) {
            Day d = day(today.plusDays(i));
            forecast.add(map("predictDate", DAY.format(d.date), "conditionDay", TEXT[d.cond], "conditionNight", TEXT[d.condNight],
                    "conditionIdDay", String.valueOf(MOJI_ICON[d.cond]), "conditionIdNight", String.valueOf(MOJI_ICON[d.condNight]),
                    "tempDay", String.valueOf(Math.round(d.max)), "tempNight", String.valueOf(Math.round(d.min)),
                    "windDirDay", DIR_ZH[d.dir], "windLevelDay", String.valueOf(beaufort(d.windKmh)), "updatetime", MOJI.format(now)));
        }
        for (int i = -1; i < 23; i++) {
            ZonedDateTime at = now.plusHours(i);
            Day d = day(at.toLocalDate());
            Random hr = hourly(at);
            int hc = cond(d, at.getHour()), dir = (d.dir + hr.nextInt(3) + 15) % 16;
            hours.add(map("hour", String.valueOf(at.getHour()), "temp", String.valueOf(Math.round(temp(d, at.getHour()))),
                    "condition", TEXT[hc], "iconDay", String.valueOf(MOJI_ICON[hc]), "iconNight", String.valueOf(MOJI_ICON[hc]),
                    "windDir", DIR_EN[dir], "windlevel", String.valueOf(beaufort(d.windKmh + hr.nextInt(7) - 3)),
                    "updatetime", MOJI.format(at)));
        }
        moji.put("aqiForecast", aqiForecast);
        moji.put("forecast", forecast);
        moji.put("hourly", hours);
        moji.put("alert", alertKind(d0) == null ? List.of()
                : List.of(map("infoid", (int) (seed % 100000), "name", alertKind(d0), "level", "黄色", "type", alertKind(d0) + "黄色",
                "title", place.name + "发布" + alertKind(d0) + "黄色预警", "content", alertText(d0),
                "pub_time", MOJI.format(now), "update_time", MOJI.format(now))));
        List<Object> live = new ArrayList<>();
        for (String[] index : INDICES) {
            if (index[1].isEmpty()) continue;
            int level = level(index[3], d0);
            live.add(map("code", Integer.parseInt(index[1]), "name", index[2], "status", index[4 + level], "desc", desc(index, level, d0)));
        }
        moji.put("liveIndex", map(DAY.format(today), live));
        return moji;
    }

    private String tips(Day d) {
        if (d.cond >= 3) return "今天有" + TEXT[d.cond] + (d.cond == 5 ? "，路面湿滑，注意出行安全" : "，出门记得带伞");
        if (d.max - d.min >= 10) return "昼夜温差较大，注意适时增减衣物";
        if (d.max >= 30) return "天气炎热，注意防暑降温";
        if (d.max <= 5) return "天气寒冷，注意防寒保暖";
        return "天气不错，适合出门走走";
    }

    // ---- helpers ----

    /** Beaufort level of a wind speed in km/h, by the same bands as the app's getWindLevel. */
    private static int beaufort(int kmh) {
        int[] from = {1, 6, 12, 20, 29, 39, 50, 62, 75, 89, 103, 117};
        int level = 0;
        while (level < from.length && kmh >= from[level]) level++;
        return level;
    }

    /** The concentration at an AQI, interpolated between the breakpoints. */
    private static double interp(int aqi, double[] to) {
        for (int i = 1; i < AQI_BP.length; i++) {
            if (aqi <= AQI_BP[i]) return to[i - 1] + (to[i] - to[i - 1]) * (aqi - AQI_BP[i - 1]) / (AQI_BP[i] - AQI_BP[i - 1]);
        }
        return to[to.length - 1];
    }

    private static double co(int aqi) {
        return 0.4 + aqi / 150.0;
    }

    private static double toFahrenheit(double celsius) {
        return round1(celsius * 1.8 + 32);
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    /** A measure with the capitalised keys of HFForecastsHourlyBean. */
    private static Map<String, Object> unitCaps(Object value, String unit, int unitType) {
        return map("Value", value, "Unit", unit, "UnitType", unitType);
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }
}
