/*
 * Part of the backend stand-in (account area): the reference data the account endpoints pick from
 * (regions with their codes and centres, the profile tag groups, schools) and the ticket QR image.
 */
package standin.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

final class AccountCatalog {
    private AccountCatalog() {
    }

    /** Province code, name, municipality flag; then cities: code, name, longitude, latitude, districts. */
    static final String[][] PROVINCES = {
        {"11", "北京", "1"}, {"21", "浙江", "0"}, {"31", "上海", "1"}, {"44", "广东", "0"}, {"51", "四川", "0"},
    };
    static final String[][] CITIES = {
        {"1101", "北京", "116.40", "39.90", "东城区,西城区,朝阳区,海淀区"},
        {"2101", "杭州", "120.16", "30.27", "上城区,西湖区,滨江区,余杭区"},
        {"2102", "宁波", "121.55", "29.87", "海曙区,江北区,鄞州区"},
        {"3101", "上海", "121.47", "31.23", "黄浦区,徐汇区,静安区,浦东新区"},
        {"4401", "广州", "113.26", "23.13", "越秀区,天河区,海珠区"},
        {"4403", "深圳", "114.06", "22.54", "福田区,南山区,罗湖区"},
        {"5101", "成都", "104.07", "30.57", "锦江区,武侯区,青羊区"},
    };

    static List<Map<String, Object>> provinces() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] p : PROVINCES) {
            out.add(item(p[0], p[1]));
        }
        return out;
    }

    static List<Map<String, Object>> cities(String provinceCode) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] c : CITIES) {
            if (c[0].startsWith(provinceCode)) {
                out.add(item(c[0], c[1]));
            }
        }
        return out;
    }

    static List<Map<String, Object>> districts(String cityCode) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] c : CITIES) {
            if (c[0].equals(cityCode)) {
                String[] names = c[4].split(",");
                for (int i = 0; i < names.length; i++) {
                    out.add(item(c[0] + String.format("%02d", i + 1), names[i]));
                }
            }
        }
        return out;
    }

    static String[] province(String code) {
        for (String[] p : PROVINCES) {
            if (p[0].equals(code)) {
                return p;
            }
        }
        return null;
    }

    /** The city whose name the text contains, or null. */
    static String[] cityNamed(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        for (String[] c : CITIES) {
            if (text.contains(c[1])) {
                return c;
            }
        }
        return null;
    }

    /** The city nearest to a "longitude,latitude" point, or null when the point can't be read. */
    static String[] cityNear(String gps) {
        try {
            String[] p = gps.split(",");
            double lng = Double.parseDouble(p[0]);
            double lat = Double.parseDouble(p[1]);
            if (lng == 0 && lat == 0) {
                return null;
            }
            String[] best = null;
            double bestD = Double.MAX_VALUE;
            for (String[] c : CITIES) {
                double d = Math.pow(Double.parseDouble(c[2]) - lng, 2) + Math.pow(Double.parseDouble(c[3]) - lat, 2);
                if (d < bestD) {
                    bestD = d;
                    best = c;
                }
            }
            return best;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Tag groups: group id, name, color, then the tag names (tag ids are group id + index). */
    static final String[][] TAG_GROUPS = {
        {"1", "运动", "#099af3", "跑步,篮球,羽毛球,游泳,健身"},
        {"2", "音乐", "#a16ffc", "摇滚,民谣,古典,电子,说唱"},
        {"3", "美食", "#15d56d", "火锅,烧烤,甜品,咖啡"},
        {"4", "旅行", "#215d99", "自驾,徒步,露营,摄影"},
    };

    static List<Map<String, Object>> tagGroups() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] g : TAG_GROUPS) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", g[0]);
            m.put("name", g[1]);
            m.put("color", g[2]);
            List<Map<String, Object>> tags = new ArrayList<>();
            String[] names = g[3].split(",");
            for (int i = 0; i < names.length; i++) {
                tags.add(tag(g[0] + String.format("%02d", i + 1), names[i], g[2]));
            }
            m.put("tags", tags);
            out.add(m);
        }
        return out;
    }

    /** The tag with this id, or null. */
    static Map<String, Object> tag(String id) {
        for (Map<String, Object> g : tagGroups()) {
            for (Object t : (List<?>) g.get("tags")) {
                if (id.equals(((Map<?, ?>) t).get("id"))) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> tag = (Map<String, Object>) t;
                    return tag;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> tag(String id, String name, String color) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        m.put("is_special", false);
        m.put("color", color);
        return m;
    }

    static final String[] SCHOOLS = {
        "北京大学", "清华大学", "浙江大学", "复旦大学", "上海交通大学", "中山大学", "四川大学", "杭州师范大学",
        "宁波大学", "深圳大学", "华南理工大学", "电子科技大学",
    };

    private static Map<String, Object> item(String code, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("name", name);
        return m;
    }

    /** A QR code of the text as a PNG. */
    static byte[] qrPng(String text, int size) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
