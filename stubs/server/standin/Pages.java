// Stand-in for the auction app's server (not the real service): its plain HTML pages (events, help,
// cashier frame), the placeholder pictures (a solid-colour PNG per URL, made with javax.imageio) and the
// update download (bytes that are no APK signed like the app, so the app's check refuses them).
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Pages {

    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    private static final Pattern SIZE = Pattern.compile("(\\d{2,3})_(\\d{2,3})");

    private Pages() {}

    static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head>\n<body><h3>" + title + "</h3>\n" + body + "\n</body></html>\n";
    }

    /** act=57: the events page, links into the app's own pages. */
    static String events(Store st) {
        String state = st.eventRunning ? "活动进行中" : "活动尚未开始";
        return page("艺术品拍卖活动", "<p>" + Api.esc(st.eventNote) + "</p><p>" + state + "</p><ul>"
                + "<li><a href=\"page://com.dalnera.pai.SignIntoPoints\">每日签到领积分（每次 " + st.signInPoints + " 积分）</a></li>"
                + "<li><a href=\"page://com.dalnera.pai.SharkItOff\">摇一摇抢红包（每次 " + st.shakePoints + " 积分）</a></li>"
                + "<li><a href=\"page://com.dalnera.pai.MyEventTask\">我的活动任务</a></li></ul>");
    }

    /** app_help.html, with the #bid section the deposit message points to. */
    static String help(Store st) {
        return page("拍卖帮助", "<h4><a name=\"bid\" id=\"bid\">出价与保证金</a></h4>"
                + "<p>参与竞价须先缴纳出价保证金。保证金的 " + st.depositRatio + " 倍为您的竞拍额度；您领先的在拍拍品的出价会占用额度，"
                + "可用额度不足以覆盖新的出价时不能出价。保证金可在“我的保证金”中缴纳。</p>"
                + "<h4><a name=\"order\" id=\"order\">下单与付款</a></h4>"
                + "<p>拍品成交后请在“我的订单”中选择货运方式下单并付款，红包最多可抵扣成交价的 80%。</p>");
    }

    /** The update download: a zip that holds no signed APK. */
    static byte[] apk(String version) {
        try (ByteArrayOutputStream b = new ByteArrayOutputStream(); ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("standin.txt"));
            z.write(("stand-in download " + version + ": not an APK\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
            z.finish();
            return b.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PNG of one colour (the same for every size of a picture), sized by a WWW_HHH token in the key, else 100x100. */
    static byte[] png(String key) {
        return IMAGES.computeIfAbsent(key, k -> {
            Matcher m = SIZE.matcher(k);
            int w = 100, h = 100;
            if (m.find()) { w = Math.min(800, Integer.parseInt(m.group(1))); h = Math.min(800, Integer.parseInt(m.group(2))); }
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int[] px = new int[w * h];
            Arrays.fill(px, 0x808080 | (SIZE.matcher(k).replaceAll("").hashCode() & 0x7f7f7f));
            img.setRGB(0, 0, w, h, px, 0, w);
            try (ByteArrayOutputStream b = new ByteArrayOutputStream()) {
                ImageIO.write(img, "png", b);
                return b.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
