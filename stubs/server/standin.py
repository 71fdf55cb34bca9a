#!/usr/bin/env python3
"""Stand-in for the outside servers the app calls: met.no forecasts, the station feed (list_v2.txt and
current-weather XML), lightning, warnings, news, Slovakia forecasts and radar on the weather-data hosts,
geonames altitude, nominatim place search, abalin name days, the webcams API and the photo submit.

It is an HTTP proxy, so the app keeps its URLs: start the JVM with
  -Dhttp.proxyHost=localhost -Dhttp.proxyPort=18080 -Dhttps.proxyHost=localhost -Dhttps.proxyPort=18080
  -Djavax.net.ssl.trustStore=<dir>/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
At start it makes a certificate for HOSTS (openssl) and the truststore (keytool) in --dir; https requests arrive
as CONNECT tunnels it opens with that certificate. Every answer is computed from the request and the current
time over data.json; what the photo submit posts is stored in <dir>/photos/.

By hand, from the repository root:  python3 stubs/server/standin.py [--port 18080] [--dir target/standin]
"""
import argparse, base64, json, math, os, random, re, ssl, struct, subprocess, sys, time, unicodedata, zlib
from datetime import datetime, timedelta, timezone
from email.utils import format_datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit
from xml.sax.saxutils import escape, quoteattr

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, "data.json"), encoding="utf-8"))
# every https host the app's code names, plus the host of the webcam images this stand-in hands out
HOSTS = ["api.met.no", "api.abalin.net", "nominatim.openstreetmap.org", "www.geonames.org",
         "webcamstravel.p.rapidapi.com", "webcam-images.example", "www.api.photoshare.example",
         "meteoidata.com", "www.meteoidata.com", "stationfeed.example", "www.stationfeed.example",
         "stations.example", "www.stations.example", "weather-data.example", "www.weather-data.example",
         "weatherdata.example", "www.weatherdata.example", "weatherfeed.example", "www.weatherfeed.example",
         "wxdata.example", "www.wxdata.example", "www.warning-maps.example", "news-images.example",
         "www.weather-news.example", "radar.example", "www.wxportal.example", "m.wxportal.example",
         "im.wxportal.example", "www.api.wxportal.example"]
# the app's warning filter list (WarningsFragmentOverview); the map URL carries the index into it
WARNING_FILTERS = ["Všetky výstrahy", "Búrka", "Dážď", "Hmla", "Poľadovica", "Prízemný mráz", "Sneženie",
                   "Vysoké teploty", "Nízke teploty", "Vietor", "Záveje", "Povodeň"]
COMPASS = ["N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"]
COMPASS_SK = ["S", "SV", "V", "JV", "J", "JZ", "Z", "SZ"]


def compass(deg):
    return COMPASS[round(deg / 22.5) % 16]


# ---- weather model: smooth deterministic noise over time and a 0.5 degree grid -------------------------------
def noise(*key):
    return random.Random(":".join(map(str, key))).random()


def smooth(name, t, lat, lon, period=21600):
    k, f = divmod(t / period, 1)
    cell = (round(lat * 2), round(lon * 2))
    a, b = noise(name, int(k), *cell), noise(name, int(k) + 1, *cell)
    return a + (b - a) * (1 - math.cos(math.pi * f)) / 2


def sun_elevation(lat, lon, t):
    d = datetime.fromtimestamp(t, timezone.utc)
    decl = math.radians(23.44) * math.sin(2 * math.pi * (284 + d.timetuple().tm_yday) / 365)
    hour_angle = math.radians(15 * (d.hour + d.minute / 60 + lon / 15 - 12))
    la = math.radians(lat)
    return math.degrees(math.asin(math.sin(la) * math.sin(decl) + math.cos(la) * math.cos(decl) * math.cos(hour_angle)))


def weather(lat, lon, alt, t):
    """The weather at a place and time (epoch seconds): metric values as met.no names them."""
    d = datetime.fromtimestamp(t, timezone.utc)
    solar_hour = (d.hour + d.minute / 60 + lon / 15) % 24
    cloud = min(100.0, max(0.0, 130 * smooth("cloud", t, lat, lon) - 15))
    temp = (9.5 - 11.5 * math.cos(2 * math.pi * (d.timetuple().tm_yday - 20) / 365)
            + (4.5 - cloud / 40) * math.cos(2 * math.pi * (solar_hour - 15) / 24)
            - 0.0065 * alt - 0.6 * (lat - 48.5) + 8 * (smooth("temp", t, lat, lon, 172800) - 0.5))
    wet = smooth("rain", t, lat, lon, 10800)
    precip = round(max(0.0, (wet - 0.55) * 8) * cloud / 100, 1) if cloud > 60 else 0.0
    humidity = min(100.0, max(25.0, 50 + 0.35 * cloud + 6 * precip - 1.2 * (temp - 10)))
    wind = 1 + 7 * smooth("wind", t, lat, lon) ** 2 + alt / 800
    a, b = 17.62, 243.12
    g = math.log(humidity / 100) + a * temp / (b + temp)
    sun = sun_elevation(lat, lon, t)
    return {"air_temperature": round(temp, 1), "cloud_area_fraction": round(cloud, 1),
            "cloud_area_fraction_low": round(cloud * (0.3 + 0.7 * wet), 1),
            "cloud_area_fraction_medium": round(cloud * 0.6, 1),
            "cloud_area_fraction_high": round(cloud * (1 - wet) * 0.8, 1),
            "relative_humidity": round(humidity, 1), "dew_point_temperature": round(b * g / (a - g), 1),
            "fog_area_fraction": 100.0 if humidity >= 97 and wind < 2 and not precip else 0.0,
            "air_pressure_at_sea_level": round(1000 + 30 * smooth("press", t, lat, lon, 86400), 1),
            "wind_speed": round(wind, 1), "wind_speed_of_gust": round(wind * 1.6, 1),
            "wind_from_direction": round(360 * smooth("dir", t, lat, lon, 43200), 1),
            "ultraviolet_index_clear_sky": round(max(0.0, sun) / 60 * 8, 1),
            "precipitation_amount": precip, "thunder": precip >= 1.5 and temp > 15,
            "day": sun > -0.8}


def symbol(w):
    """met.no 2.0 symbol_code of a weather() hour."""
    p, c, suffix = w["precipitation_amount"], w["cloud_area_fraction"], "_day" if w["day"] else "_night"
    if not p:
        if w["fog_area_fraction"]:
            return "fog"
        return "cloudy" if c >= 75 else ("clearsky" if c < 15 else "fair" if c < 40 else "partlycloudy") + suffix
    kind = "snow" if w["air_temperature"] < 0 else "sleet" if w["air_temperature"] < 2 else "rain"
    showers = c < 90
    code = ("light" if p < 0.5 else "" if p < 2 else "heavy") + kind + ("showers" if showers else "")
    return code + ("andthunder" if w["thunder"] else "") + (suffix if showers else "")


def slovak(code):
    """The Slovak weather words the app maps to icons (HelperMethods.getIconResFromWeatherString)."""
    c = code.split("_")[0]
    if "thunder" in c:
        return "búrky"
    if "sleet" in c:
        return "dážď so snehom"
    if "snow" in c:
        return "snehové prehánky" if "showers" in c else "sneženie"
    if "rain" in c:
        return "prehánky" if "showers" in c else "občasný dážď" if c.startswith("light") else "dážď"
    return {"clearsky": "jasno", "fair": "skoro jasno", "partlycloudy": "polooblačno", "cloudy": "zamračené",
            "fog": "hmla"}[c]


def phrase(code):
    """The station feed's condition phrase (the weather column of the app's weather_localization.json)."""
    c = code.split("_")[0]
    strength = "Light " if c.startswith("light") else "Heavy " if c.startswith("heavy") else ""
    if "thunder" in c:
        return "Thunderstorms and Snow" if "snow" in c else strength + "Thunderstorms and Rain"
    if "sleet" in c:
        return ("Light " if strength else "") + "Rain and Snow"
    if "snow" in c or "rain" in c:
        return strength + ("Snow" if "snow" in c else "Rain") + (" Showers" if "showers" in c else "")
    return {"clearsky": "Clear", "fair": "Partly Cloudy", "partlycloudy": "Scattered Clouds", "cloudy": "Overcast",
            "fog": "Fog"}[c]


def old_symbol(code):
    """(number, id) of the old locationforecast 1.9 symbols."""
    c = code.split("_")[0]
    fixed = {"clearsky": (1, "Sun"), "fair": (2, "LightCloud"), "partlycloudy": (3, "PartlyCloud"),
             "cloudy": (4, "Cloud"), "fog": (15, "Fog")}
    if c in fixed:
        return fixed[c]
    if "thunder" in c:
        return (14, "SnowThunder") if "snow" in c else (11, "RainThunder")
    if "sleet" in c:
        return (7, "SleetSun") if "showers" in c else (12, "Sleet")
    if "snow" in c:
        return (8, "SnowSun") if "showers" in c else (13, "Snow")
    return (5, "LightRainSun") if "showers" in c else (9, "LightRain") if c.startswith("light") else (10, "Rain")


def hours(lat, lon, alt, start, count):
    return {start + h * 3600: weather(lat, lon, alt, start + h * 3600) for h in range(count)}


def period(hourly, t, n):
    """Summary of the n hours from t: (symbol_code, min, max, precipitation)."""
    ws = [hourly[t + h * 3600] for h in range(n)]
    wettest = max(ws, key=lambda w: w["precipitation_amount"])
    code = symbol(wettest if wettest["precipitation_amount"] else ws[n // 2])
    temps = [w["air_temperature"] for w in ws]
    return code, min(temps), max(temps), round(sum(w["precipitation_amount"] for w in ws), 1)


def iso(t):
    return datetime.fromtimestamp(t, timezone.utc).strftime("%Y-%m-%dT%H:%M:%SZ")


def local(t):
    return datetime.fromtimestamp(t).astimezone()


def distance_km(lat1, lon1, lat2, lon2):
    p1, p2, dl = math.radians(lat1), math.radians(lat2), math.radians(lon2 - lon1)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 6371 * 2 * math.asin(math.sqrt(a))


def bearing(lat1, lon1, lat2, lon2):
    p1, p2, dl = math.radians(lat1), math.radians(lat2), math.radians(lon2 - lon1)
    y, x = math.sin(dl) * math.cos(p2), math.cos(p1) * math.sin(p2) - math.sin(p1) * math.cos(p2) * math.cos(dl)
    return math.degrees(math.atan2(y, x)) % 360


def terrain(lat, lon):
    """Altitude in metres, weighted from the known points of data.json."""
    points = DATA["stations"] + DATA["places"]
    weights = [(1 / (distance_km(lat, lon, p["lat"], p["lon"]) + 0.01) ** 2, p["alt"]) for p in points]
    return round(sum(w * a for w, a in weights) / sum(w for w, _ in weights))


def lat_lon(q, lon_key="lon"):
    return round(float(q["lat"]), 4), round(float(q[lon_key]), 4)


# ---- endpoints: each takes the request and returns a body (dict/list -> JSON, str -> text) or (status, body) ---
UNITS = {"air_pressure_at_sea_level": "hPa", "air_temperature": "celsius", "air_temperature_max": "celsius",
         "air_temperature_min": "celsius", "cloud_area_fraction": "%", "cloud_area_fraction_high": "%",
         "cloud_area_fraction_low": "%", "cloud_area_fraction_medium": "%", "dew_point_temperature": "celsius",
         "fog_area_fraction": "%", "precipitation_amount": "mm", "probability_of_precipitation": "%",
         "probability_of_thunder": "%", "relative_humidity": "%", "ultraviolet_index_clear_sky": "1",
         "wind_from_direction": "degrees", "wind_speed": "m/s", "wind_speed_of_gust": "m/s"}
INSTANT = [k for k in UNITS if not k.startswith(("air_temperature_m", "precipitation", "probability"))]


def forecast_json(r):
    """locationforecast/2.0/complete: hourly from the current hour for 60 h, then 6-hourly to day 9."""
    lat, lon = lat_lon(r.q)
    alt = int(float(r.q.get("altitude", terrain(lat, lon))))
    t0 = r.now - r.now % 3600
    times = [t0 + h * 3600 for h in range(60)]
    times += range((times[-1] // 21600 + 1) * 21600, t0 + 9 * 86400, 21600)
    hourly = hours(lat, lon, alt, t0, (times[-1] - t0) // 3600 + 1)
    series = []
    for t in times:
        w = hourly[t]
        data = {"instant": {"details": {k: w[k] for k in INSTANT}}}
        if t - t0 < 60 * 3600:
            code, _, _, rain = period(hourly, t, 1)
            data["next_1_hours"] = {"summary": {"symbol_code": code}, "details": {
                "precipitation_amount": rain, "probability_of_precipitation": min(100.0, rain * 60),
                "probability_of_thunder": 40.0 if w["thunder"] else 0.0}}
        if t + 6 * 3600 <= times[-1]:
            code, low, high, rain = period(hourly, t, 6)
            data["next_6_hours"] = {"summary": {"symbol_code": code}, "details": {
                "air_temperature_max": high, "air_temperature_min": low, "precipitation_amount": rain,
                "probability_of_precipitation": min(100.0, rain * 30)}}
        if t + 12 * 3600 <= times[-1]:
            code, _, _, rain = period(hourly, t, 12)
            data["next_12_hours"] = {"summary": {"symbol_code": code},
                                     "details": {"probability_of_precipitation": min(100.0, rain * 20)}}
        series.append({"time": iso(t), "data": data})
    return {"type": "Feature", "geometry": {"type": "Point", "coordinates": [lon, lat, alt]},
            "properties": {"meta": {"updated_at": iso(r.now - r.now % 1800), "units": UNITS}, "timeseries": series}}


def forecast_xml(r):
    """locationforecast/1.9 XML: an instant per hour, the hour before it with precipitation and symbol, and
    6-hour periods (00-06-12-18 UTC) with min/max temperature."""
    lat, lon = lat_lon(r.q)
    alt = int(float(r.q.get("msl", terrain(lat, lon))))
    t0 = r.now - r.now % 3600
    day0 = t0 - t0 % 86400
    hourly = hours(lat, lon, alt, day0, 4 * 24)
    loc = f'<location altitude="{alt}" latitude="{lat}" longitude="{lon}">'
    out = []
    for t in range(t0, day0 + 3 * 86400, 3600):
        w = hourly[t]
        out.append(f'<time datatype="forecast" from="{iso(t)}" to="{iso(t)}">{loc}'
                   f'<temperature id="TTT" unit="celsius" value="{w["air_temperature"]}"/>'
                   f'<windDirection id="dd" deg="{w["wind_from_direction"]}" '
                   f'name="{compass(w["wind_from_direction"])}"/>'
                   f'<windSpeed id="ff" mps="{w["wind_speed"]}" beaufort="{min(12, round((w["wind_speed"] / 0.836) ** (2 / 3)))}"/>'
                   f'<humidity value="{w["relative_humidity"]}" unit="percent"/>'
                   f'<pressure id="pr" unit="hPa" value="{w["air_pressure_at_sea_level"]}"/>'
                   f'<cloudiness id="NN" percent="{w["cloud_area_fraction"]}"/>'
                   f'<fog id="FOG" percent="{w["fog_area_fraction"]}"/>'
                   f'<lowClouds id="LOW" percent="{w["cloud_area_fraction_low"]}"/>'
                   f'<mediumClouds id="MEDIUM" percent="{w["cloud_area_fraction_medium"]}"/>'
                   f'<highClouds id="HIGH" percent="{w["cloud_area_fraction_high"]}"/>'
                   f'<dewpointTemperature id="TD" unit="celsius" value="{w["dew_point_temperature"]}"/></location></time>')
        spans = [(1, t - 3600)] + ([(6, t)] if t % 21600 == 0 else [])
        for n, start in spans:
            if start < day0:
                continue
            code, low, high, rain = period(hourly, start, n)
            number, name = old_symbol(code)
            extremes = (f'<minTemperature id="TTT" unit="celsius" value="{low}"/>'
                        f'<maxTemperature id="TTT" unit="celsius" value="{high}"/>') if n == 6 else ""
            out.append(f'<time datatype="forecast" from="{iso(start)}" to="{iso(start + n * 3600)}">{loc}'
                       f'<precipitation unit="mm" value="{rain}"/>{extremes}'
                       f'<symbol id="{name}" number="{number}"/></location></time>')
    return ("application/xml", '<?xml version="1.0" encoding="UTF-8"?>\n'
            f'<weatherdata created="{iso(r.now)}"><meta><model name="standin" termin="{iso(t0)}" '
            f'from="{iso(t0)}" to="{iso(day0 + 3 * 86400)}"/></meta>'
            f'<product class="pointData">{"".join(out)}</product></weatherdata>')


def station_list(r):
    """list_v2.txt: name|url|range in m (0 = any)|lat|lng|region; the url sits under www.<the host asked>."""
    return "".join(f'{s["name"]}|https://www.{r.host}/xml/current-weather/{s["slug"]}|{s["range"]}|'
                   f'{s["lat"]}|{s["lon"]}|{s["region"]}\n' for s in DATA["stations"])


def current_weather(r):
    """The station's current observation (Wunderground-style XML, read through XmlToJson)."""
    s = next((s for s in DATA["stations"] if s["slug"] == r.m["slug"]), None)
    if s is None:
        return 404, {"error": "unknown station " + r.m["slug"]}
    observed = r.now - r.now % 600
    w = weather(s["lat"], s["lon"], s["alt"], observed)
    kph = round(w["wind_speed"] * 3.6, 1)
    feels = w["air_temperature"] if w["air_temperature"] > 10 or kph < 5 else round(
        13.12 + 0.6215 * w["air_temperature"] - 11.37 * kph ** 0.16 + 0.3965 * w["air_temperature"] * kph ** 0.16, 1)
    place = (f'<full>{escape(s["name"])}, Slovensko</full><city>{escape(s["name"])}</city><country>SK</country>'
             f'<latitude>{s["lat"]}</latitude><longitude>{s["lon"]}</longitude><elevation>{s["alt"]}</elevation>')
    values = {"observation_time_rfc822": format_datetime(local(observed)), "observation_epoch": observed,
              "local_time_rfc822": format_datetime(local(r.now)), "local_epoch": r.now,
              "local_tz_long": "Europe/Bratislava", "local_tz_offset": local(r.now).strftime("%z"),
              "weather": phrase(symbol(w)), "temp_c": w["air_temperature"],
              "relative_humidity": round(w["relative_humidity"]), "wind_dir": compass(w["wind_from_direction"]),
              "wind_degrees": round(w["wind_from_direction"]), "wind_kph": kph,
              "wind_gust_kph": round(w["wind_speed_of_gust"] * 3.6, 1), "pressure_mb": round(w["air_pressure_at_sea_level"]),
              "dewpoint_c": w["dew_point_temperature"], "feelslike_c": feels,
              "visibility_km": 0.2 if w["fog_area_fraction"] else round(30 - w["relative_humidity"] / 5, 1),
              "precip_1hr_metric": w["precipitation_amount"]}
    return ("application/xml", '<?xml version="1.0" encoding="UTF-8"?>\n<response><version>0.1</version>'
            f'<location><name>{escape(s["name"])}</name><lat>{s["lat"]}</lat><lng>{s["lon"]}</lng><alt>{s["alt"]}</alt></location>'
            f'<current_observation><display_location>{place}</display_location>'
            f'<observation_location>{place}</observation_location><station_id>{s["slug"]}</station_id>'
            + "".join(f"<{k}>{escape(str(v))}</{k}>" for k, v in values.items()) + "</current_observation></response>")


def lightning(r):
    """Strikes of the last hour around a storm cell that crosses Slovakia every 6 hours (Aeris-style)."""
    ref, strikes, summer = DATA["lightning_ref"], [], local(r.now).month in range(4, 10)
    for minute in range(r.now // 60 - 59, r.now // 60 + 1):
        rnd = random.Random(f"strike:{minute}")
        cell_lat, cell_lon = 48.0 + 0.2 * ((minute // 360) % 7), 16.9 + 5.5 * (minute % 360) / 360
        for i in range(rnd.randint(0, 3) if summer else rnd.randint(0, 4) // 4):  # few in winter
            t = minute * 60 + rnd.randint(0, 59)
            lat, lon = round(cell_lat + rnd.gauss(0, 0.08), 4), round(cell_lon + rnd.gauss(0, 0.12), 4)
            cg = rnd.random() < 0.7
            if t > r.now:
                continue
            km = distance_km(ref["lat"], ref["lon"], lat, lon)
            deg = round(bearing(ref["lat"], ref["lon"], lat, lon))
            peak = rnd.choice([-1, 1]) * rnd.randint(3000, 60000) if cg else rnd.randint(1000, 9000)
            sensors, height = rnd.randint(3, 20), 0 if cg else rnd.randint(4000, 12000)
            strikes.append({"id": f"{t}{i}", "loc": {"long": lon, "lat": lat},
                            "ob": {"timestamp": t, "dateTimeISO": local(t).isoformat(), "age": r.now - t,
                                   "pulse": {"type": "cg" if cg else "ic", "peakamp": peak, "numSensors": sensors,
                                             "icHeightM": height, "icHeightFT": round(height * 3.28084)}},
                            "recTimestamp": t + 2, "recISO": local(t + 2).isoformat(), "age": r.now - t,
                            "relativeTo": {"lat": ref["lat"], "long": ref["lon"], "bearing": deg,
                                           "bearingENG": compass(deg),
                                           "distanceKM": round(km, 3), "distanceMI": round(km / 1.609344, 3)}})
    strikes.sort(key=lambda s: -s["ob"]["timestamp"])
    return {"success": True, "error": None, "response": strikes}


def active_warnings(now):
    hour = now - now % 3600
    month = local(now).month
    return [dict(w, start=hour + w["start_h"] * 3600, end=hour + (w["start_h"] + w["hours"]) * 3600)
            for w in DATA["warnings"] if not w["months"] or month in w["months"]]


def warnings(r):
    """meteowarning.json, parsed by hand with org.json in WarningsRepository: times are epoch seconds."""
    return {"meteowarning": [{"attributes": {"start": str(w["start"]), "end": str(w["end"])}, "type": w["type"],
                              "degree": w["degree"], "desc": w["desc"],
                              "areas": {"area": [{"name": a} for a in w["areas"]]}} for w in active_warnings(r.now)],
            "analysis": f"Výstrahy platné k {local(r.now):%d.%m.%Y %H:%M}."}


def svk_day(day):
    """Weather over central Slovakia on a local date: (min, max, symbol, wind dir, wind km/h, pressure drop)."""
    start = int(datetime(day.year, day.month, day.day).astimezone().timestamp())
    hourly = hours(48.7, 19.5, 400, start, 24)
    code, low, high, _ = period(hourly, start, 24)
    noon = hourly[start + 13 * 3600]
    return (round(low), round(high), code, COMPASS_SK[round(noon["wind_from_direction"] / 45) % 8],
            round(noon["wind_speed"] * 3.6), hourly[start]["air_pressure_at_sea_level"] - noon["air_pressure_at_sea_level"])


def svk_forecast(r):
    """forecast.json: the next 7 days for Slovakia, dates dd.MM.yyyy."""
    records, today = [], local(r.now).date()
    for i in range(7):
        day = today + timedelta(days=i)
        low, high, code, wind_dir, kph, drop = svk_day(day)
        status = slovak(code)
        records.append({"attributes": {"date": f"{day:%d.%m.%Y}"},
                        "temperature": {"attributes": {"min": str(low), "max": str(high), "minday": str(low + 3),
                                                       "maxnight": str(high - 5), "unit": "°C"},
                                        "day_text": f"Cez deň {high} °C", "night_text": f"V noci {low} °C"},
                        "bio": {"attributes": {"value": str(min(5, max(1, 2 + round(drop / 3))))}},
                        "wind": {"attributes": {"direction": wind_dir, "speed": f"{max(0, kph - 5)}-{kph + 5}", "unit": "km/h"}},
                        "text": f"{status.capitalize()}. Najnižšia nočná teplota {low} °C, najvyššia denná {high} °C, "
                                f"vietor {wind_dir} {kph} km/h.",
                        "status": status})
    return {"forecast": {"record": records}}


def longterm(r):
    """longtermforecast.json: days 7 to 30, dates dd.MM.yyyy (the app keeps those from today + 7 on)."""
    today, records = local(r.now).date(), []
    for i in range(7, 31):
        day = today + timedelta(days=i)
        low, high, code, *_ = svk_day(day)
        records.append({"attributes": {"date": f"{day:%d.%m.%Y}", "max_temp": str(high), "min_temp": str(low),
                                       "min_day": str(low + 3), "max_night": str(high - 5), "unit": "°C",
                                       "status": slovak(code)}})
    return {"forecast": {"record": records}}


def news(r):
    """news_structured.xml: sections main, promoted, popular (most read) and latest; each holds at least two
    items, since only /root/main/news is forced to a list by the app."""
    items = sorted(DATA["news"], key=lambda n: n["hours_ago"])

    def item(n):
        t = r.now - r.now % 60 - n["hours_ago"] * 3600
        images = "".join(f'<source thumbnail={quoteattr(i["thumbnail"])} desc={quoteattr(i["desc"])}>{escape(i["desc"])}</source>'
                         for i in n["images"])
        return (f'<news uid="{n["uid"]}" date="{format_datetime(local(t))}" date_unix="{t}" category="{n["category"]}">'
                f'<title>{escape(n["title"])}</title><link>https://www.weather-news.example/spravy/{n["uid"]}</link><tag/>'
                f'<perex_image>{escape(n["perex_image"])}</perex_image><perex_image_desc/><perex>{escape(n["perex"])}</perex>'
                f'<text>{escape(n["text"])}</text><location/>' + (f"<images>{images}</images>" if images else "<images/>") + "</news>")
    sections = {"main": [n for n in items if n["main"]], "promoted": [n for n in items if n["promoted"]],
                "popular": sorted(items, key=lambda n: -n["views"])[:4], "latest": items[:5]}
    return ("application/xml", '<?xml version="1.0" encoding="UTF-8"?>\n<root>'
            + "".join(f"<{k}>{''.join(map(item, v))}</{k}>" for k, v in sections.items()) + "</root>")


NEWS_THUMBNAILS = ({n["perex_image"] for n in DATA["news"]} | {i["thumbnail"] for n in DATA["news"] for i in n["images"]}
                   | {m for n in DATA["news"] for m in re.findall(r'thumbnails/([^"]+)"', n["perex"])}) - {""}


def webcams(r):
    """webcams/list/nearby={lat},{lng},{radius km}: the cams within the radius, nearest first."""
    lat, lon, radius = float(r.m["lat"]), float(r.m["lng"]), min(250, int(r.m["radius"]))
    limit = int(r.m["limit"] or 20)
    near = sorted(((distance_km(lat, lon, c["lat"], c["lon"]), c) for c in DATA["webcams"]), key=lambda dc: dc[0])
    near = [(d, c) for d, c in near if d <= radius]
    updated = r.now - r.now % 300

    def cam(c):
        urls = {k: f"https://webcam-images.example/{k}/{c['id']}.jpg?t={updated}" for k in ("icon", "thumbnail", "preview", "toenail")}
        return {"id": c["id"], "status": "active", "title": c["title"],
                "image": {"current": urls, "daylight": urls, "interval": 300, "update": updated,
                          "sizes": {k: {"width": w, "height": h} for k, (w, h) in IMAGE_SIZES.items()}},
                "location": {"city": c["city"], "region": "", "country": c["country"], "continent": "Europe",
                             "latitude": c["lat"], "longitude": c["lon"], "timezone": "Europe/Bratislava"}}
    return {"status": "OK", "result": {"offset": 0, "limit": limit, "total": len(near),
                                       "webcams": [cam(c) for _, c in near[:limit]]}}


def fold(text):
    return "".join(ch for ch in unicodedata.normalize("NFKD", text.lower()) if not unicodedata.combining(ch))


def places(r):
    """nominatim search: places whose name (or another name) contains the query, starts-with first."""
    q, v2, details = fold(r.q["q"].strip()), r.q.get("format") == "jsonv2", r.q.get("addressdetails") == "1"
    found = [(not any(fold(n).startswith(q) for n in [p["name"]] + p["other"]), p["name"], p)
             for p in DATA["places"] if q and any(q in fold(n) for n in [p["name"]] + p["other"])]
    out = []
    for _, _, p in sorted(found, key=lambda f: f[:2])[:int(r.q.get("limit", 10))]:
        parts = [p["name"], p.get("county"), p.get("state"), p["country"]]
        place = {"place_id": p["id"], "licence": "Data © OpenStreetMap contributors, ODbL 1.0. https://osm.org/copyright",
                 "osm_type": "relation", "osm_id": p["id"] * 97, "lat": str(p["lat"]), "lon": str(p["lon"]),
                 ("category" if v2 else "class"): "place", "type": p["kind"], "importance": 0.6,
                 "display_name": ", ".join(x for x in parts if x),
                 "boundingbox": [str(round(p["lat"] + d, 7)) for d in (-0.1, 0.1)] + [str(round(p["lon"] + d, 7)) for d in (-0.1, 0.1)]}
        if v2:
            place.update(place_rank=16 if p["kind"] == "city" else 19, addresstype=p["kind"], name=p["name"])
        if details:
            place["address"] = {k: v for k, v in {p["kind"]: p["name"], "county": p.get("county"), "state": p.get("state"),
                                                  "country": p["country"], "country_code": p["cc"]}.items() if v}
        out.append(place)
    return out


def altitude(r):
    """geonames gtopo30: a plain number, metres."""
    return "text/plain", str(terrain(*lat_lon(r.q, "lng")))


def names(r):
    """abalin today/tomorrow: the name day of the local date."""
    country = r.q["country"].lower()
    table = DATA.get("namedays_" + country)
    if table is None:
        return 404, {"error": f"no name days for country {country}"}
    day = local(r.now).date() + timedelta(days=1 if r.m["day"] == "tomorrow" else 0)
    return {"data": {"dates": {"day": day.day, "month": day.month},
                     "namedays": {country: table[f"{day.month:02d}"][day.day - 1]}}}


def radar_frames(now):
    newest = now - now % 600
    return [newest - i * 600 for i in range(12)]


def radar_list(r):
    """iradar data.txt (JSON): imgs.Slovakia has one key per frame, the frame's epoch seconds."""
    return {"imgs": {"Slovakia": {str(t): f"{t}.png" for t in radar_frames(r.now)}}}


def radar_png(r):
    """A radar frame of central Europe (970 x 520 px): the model's precipitation at the frame's time. The app cuts
    the window x 247-723, y 126-396 out of it, which spans 16.574-22.715 E and 47.575-49.654 N (Slovakia)."""
    t = int(r.m["epoch"])
    if t % 600 or not r.now - 86400 <= t <= r.now:
        return 404, {"error": "no radar frame at " + r.m["epoch"]}
    width, height, deg_x, deg_y = 970, 520, 6.140039 / 476, 2.079556 / 270
    scale = [(0, 0, 0, 0), (80, 160, 255, 160), (40, 200, 60, 190), (250, 220, 0, 210), (230, 40, 30, 230)]
    # the model's rain is the same over each 0.5 degree cell (keys as in smooth)
    rows = [round((49.65448 - (y - 126) * deg_y) * 2) for y in range(height)]
    cols = [round((16.574466 + (x - 247) * deg_x) * 2) for x in range(width)]
    cells = {}
    for key in {(i, j) for i in set(rows) for j in set(cols)}:
        p = weather(key[0] / 2, key[1] / 2, 300, t)["precipitation_amount"]
        cells[key] = scale[0 if not p else 1 if p < 0.5 else 2 if p < 1.5 else 3 if p < 3 else 4]
    return png(width, height, lambda x, y: cells[rows[y], cols[x]])


def warning_map(r):
    """The warning map of a local day: coloured by the highest degree of the warnings of the chosen type
    (index into the app's filter list, or all) that touch the day."""
    day = datetime.strptime(r.m["day"], "%Y-%m-%d").astimezone()
    start, end = int(day.timestamp()), int((day + timedelta(days=1)).timestamp())
    wanted = None if r.m["filter"] in ("all", "0") else WARNING_FILTERS[int(r.m["filter"])]
    degree = max([int(w["degree"]) for w in active_warnings(r.now)
                  if w["start"] < end and w["end"] > start and wanted in (None, w["type"])] + [0])
    fill = [(200, 230, 200, 255), (255, 235, 60, 255), (255, 150, 0, 255), (230, 30, 30, 255)][min(degree, 3)]
    return png(400, 200, lambda x, y: fill if 40 < x < 360 and 40 < y < 160 else (255, 255, 255, 255))


IMAGE_SIZES = {"icon": (48, 48), "thumbnail": (200, 112), "preview": (400, 224), "toenail": (320, 240)}


def webcam_image(r):
    """A webcam picture: sky by the sun's current elevation at the cam."""
    c = next((c for c in DATA["webcams"] if c["id"] == r.m["id"]), None)
    if c is None:
        return 404, {"error": "unknown webcam " + r.m["id"]}
    light = max(0.1, min(1.0, (sun_elevation(c["lat"], c["lon"], r.now) + 6) / 30))
    w, h = IMAGE_SIZES[r.m["size"]]
    return png(w, h, lambda x, y: tuple(int(v * light) for v in ((90, 150, 230) if y < h * 0.6 else (70, 120, 60))) + (255,))


def thumbnail(r):
    if r.m["name"] not in NEWS_THUMBNAILS:
        return 404, {"error": "unknown thumbnail " + r.m["name"]}
    shade = noise("thumb", r.m["name"])
    return png(320, 180, lambda x, y: (int(255 * shade), 120, int(255 * (1 - shade)), 255))


def photo_submit(r):
    """Stores the posted SendPhotosObject in <dir>/photos/<time>/: meta.json plus the decoded photos."""
    sent = json.loads(r.body)
    photos = sent.get("photos")
    if not isinstance(photos, list):
        return 400, {"success": False, "error": "photos must be a list"}
    folder = os.path.join(r.server.dir, "photos", f"{datetime.now():%Y%m%d-%H%M%S-%f}")
    os.makedirs(folder)
    files = []
    for i, photo in enumerate(photos):
        head, _, data = str(photo).partition(",")
        ext = re.search(r"image/(\w+)", head).group(1) if data and "image/" in head else "bin"
        files.append(f"photo-{i + 1}.{ext}")
        with open(os.path.join(folder, files[-1]), "wb") as f:
            f.write(base64.b64decode(data or photo))
    with open(os.path.join(folder, "meta.json"), "w", encoding="utf-8") as f:
        json.dump(dict({k: v for k, v in sent.items() if k != "photos"}, photos=files), f, ensure_ascii=False, indent=1)
    return {"success": True, "id": os.path.basename(folder), "photos": len(files)}


def png(width, height, pixel):
    """An RGBA PNG; pixel(x, y) gives (r, g, b, a)."""
    raw = b"".join(b"\0" + bytes(v for x in range(width) for v in pixel(x, y)) for y in range(height))

    def chunk(tag, data):
        return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data))
    return ("image/png", b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


ROUTES = [  # method, path pattern (any host), endpoint
    ("GET", r"/APPLICATION_DATA/list_v2\.txt", station_list),
    ("GET", r"/xml/current-weather/(?P<slug>[^/]+)", current_weather),
    ("GET", r"/weatherapi/locationforecast/2\.0/complete", forecast_json),
    ("GET", r"/weatherapi/locationforecast/1\.9/?", forecast_xml),
    ("GET", r"/APPLICATION_DATA/Lightning/data\.json", lightning),
    ("GET", r"/gtopo30", altitude),
    ("GET", r"/xml_feed/xml/forecast\.json", svk_forecast),
    ("GET", r"/xml_feed/xml/longtermforecast\.json", longterm),
    ("GET", r"/xml_feed/xml/news_structured\.xml", news),
    ("GET", r"/xml_feed/xml/meteowarning\.json", warnings),
    ("GET", r"/webcams/list/nearby=(?P<lat>-?[\d.]+),(?P<lng>-?[\d.]+),(?P<radius>\d+)(/orderby=[\w,]+)?(/limit=(?P<limit>\d+))?/?", webcams),
    ("GET", r"/search/?", places),
    ("GET", r"/(?P<day>today|tomorrow)", names),
    ("GET", r"/iradar_data/data\.txt", radar_list),
    ("GET", r"/iradar_data/slovakia/(?P<epoch>\d+)\.png", radar_png),
    ("GET", r"/images/meteowarning/slovakia/(?P<filter>all|\d+)/(?P<day>\d{4}-\d\d-\d\d)\.png", warning_map),
    ("GET", r"/images/news/thumbnails/(?P<name>[^/]+)", thumbnail),
    ("GET", r"/(?P<size>icon|thumbnail|preview|toenail)/(?P<id>\d+)\.jpg", webcam_image),
    ("POST", r"/v1/photo/submit", photo_submit),
]


class Request:
    def __init__(self, server, host, query, body, match):
        self.server, self.host, self.body, self.now = server, host, body, int(time.time())
        self.q = {k: v[0] for k, v in parse_qs(query).items()}
        self.m = match.groupdict()


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def do_CONNECT(self):
        """https: answer the tunnel, then serve the requests inside it over TLS with the made certificate."""
        self.send_response(200, "Connection established")
        self.end_headers()
        self.close_connection = True
        try:
            tls = self.server.tls.wrap_socket(self.connection, server_side=True)
        except (ssl.SSLError, OSError) as e:
            self.log_message("TLS for %s failed: %s", self.path, e)
            return
        try:
            Handler(tls, self.client_address, self.server)
        except OSError:
            pass  # the client went away
        finally:
            tls.close()

    def do_GET(self):
        self.answer()

    def do_POST(self):
        self.answer()

    def answer(self):
        url = urlsplit(self.path)
        host = (url.hostname or self.headers.get("Host", "").split(":")[0]).lower()
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        status, ctype, payload = 404, "application/json", {"error": "no such resource in the stand-in"}
        for method, pattern, endpoint in ROUTES:
            match = re.fullmatch(pattern, unquote(url.path))
            if match and method == self.command:
                try:
                    answer = endpoint(Request(self.server, host, url.query, body, match))
                except (KeyError, ValueError, IndexError) as e:
                    answer = 400, {"error": f"bad request: {e!r}"}
                status, answer = answer if isinstance(answer, tuple) and isinstance(answer[0], int) else (200, answer)
                ctype, payload = answer if isinstance(answer, tuple) else (
                    "text/plain" if isinstance(answer, str) else "application/json", answer)
                break
        if not isinstance(payload, (str, bytes)):
            payload = json.dumps(payload, ensure_ascii=False)
        if isinstance(payload, str):
            payload, ctype = payload.encode("utf-8"), ctype + "; charset=utf-8"
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)
        scheme = "https" if isinstance(self.connection, ssl.SSLSocket) else "http"
        self.log_message("%s %s://%s%s -> %d, %d bytes", self.command, scheme, host,
                         url.path + ("?" + url.query if url.query else ""), status, len(payload))

    def log_request(self, code="-", size="-"):
        pass  # answer() logs one line per request

    def log_message(self, fmt, *args):
        print("standin " + fmt % args, file=sys.stderr, flush=True)


def make_certificate(folder, hosts):
    """A self-signed certificate naming every host, and a PKCS12 truststore (password changeit) holding it."""
    os.makedirs(folder, exist_ok=True)
    key, cert, store = (os.path.join(folder, n) for n in ("key.pem", "cert.pem", "truststore.p12"))
    subprocess.run(["openssl", "req", "-x509", "-newkey", "ec", "-pkeyopt", "ec_paramgen_curve:prime256v1", "-nodes",
                    "-days", "30", "-subj", "/CN=standin", "-addext", "subjectAltName=" + ",".join("DNS:" + h for h in hosts),
                    "-keyout", key, "-out", cert], check=True, capture_output=True)
    if os.path.exists(store + ".new"):
        os.remove(store + ".new")
    subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "standin", "-file", cert, "-keystore",
                    store + ".new", "-storetype", "PKCS12", "-storepass", "changeit"], check=True, capture_output=True)
    os.replace(store + ".new", store)  # a JVM reading the truststore never sees half a file
    return key, cert


def main():
    parser = argparse.ArgumentParser(description=__doc__.split("\n\n")[0])
    parser.add_argument("--port", type=int, default=18080)
    parser.add_argument("--dir", default=os.path.join(HERE, "..", "..", "target", "standin"),
                        help="where the certificate, truststore.p12 and posted photos go")
    parser.add_argument("hosts", nargs="*", help="more https hosts for the certificate")
    args = parser.parse_args()
    try:
        server = ThreadingHTTPServer(("localhost", args.port), Handler)  # bind first: a second copy stops here
    except OSError as e:
        sys.exit(f"standin: port {args.port} is taken ({e}); a copy already running there serves the requests")
    server.daemon_threads = True
    server.dir = os.path.abspath(args.dir)
    key, cert = make_certificate(server.dir, HOSTS + args.hosts)
    server.tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    server.tls.load_cert_chain(cert, key)
    server.tls.set_alpn_protocols(["http/1.1"])
    print(f"standin: proxy on localhost:{args.port}, truststore {os.path.join(server.dir, 'truststore.p12')}",
          file=sys.stderr, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
