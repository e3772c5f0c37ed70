// Part of the server stand-in (a stand-in for the app's back-end server and for the video
// service's cover images, which can't be had here): the pictures that the article lists show.
package com.elvolia.standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * GET http://v.polyv.net/uc/video/getImage?vid=V: the cover of a video that some article carries
 * as articleBlvs (Fragment11..16, ActivitySearchResult, ActivityVideoPlay2 build that URL), else
 * or that a course or an online-school section carries as course_blvs / courseBlvs (Courses),
 * else 404. GET /images/article/{name}.png: a thumbnail that some article lists in articleThumbnail.
 * GET /img/{name}: a picture that a record of the seed names (homework, tests, answers, the bank, works, questions).
 * The pictures are plain colour fields, one colour a name.
 */
final class Media {
    private Media() {
    }

    static void register(StandInServer.Router r) {
        r.route("uc/video", Media::cover);
        r.route("images/article", Media::thumbnail);
        r.route("img", Media::picture);
    }

    static void cover(Req r) throws IOException {
        String vid = r.p("vid", "");
        Store s = Store.get();
        if (!r.arg(0).equalsIgnoreCase("getImage") || (s.find("article", "articleBlvs", vid) == null
                && s.find("course", "course_blvs", vid) == null && s.find("section", "courseBlvs", vid) == null)) {
            r.reply(404, "没有这个视频", "");
            return;
        }
        r.replyBytes("image/png", png(vid, 480, 288));
    }

    /** The cover address of a video id. */
    static String coverUrl(String vid) {
        return "http://v.polyv.net/uc/video/getImage?vid=" + vid;
    }

    static void thumbnail(Req r) throws IOException {
        String name = r.arg(0).replaceAll("\\.png$", "");
        for (Map<String, String> a : Store.get().table("article")) {
            if (("," + a.getOrDefault("articleThumbnail", "").replace(" ", "") + ",").contains("," + name + ",")) {
                r.replyBytes("image/png", png(name, 300, 210));
                return;
            }
        }
        r.reply(404, "没有这张图片", "");
    }

    /** The records' fields that hold /img/ addresses, one or more joined by "|". */
    private static final String[][] PICTURE_FIELDS = {{"task", "taskImg"}, {"test", "testImg"},
            {"answer", "answerAnswerImg"}, {"answer", "answerCorrect"}, {"bank", "c_thumbnail"},
            {"action", "actionWorks"}, {"smart", "smartImg"}};

    static void picture(Req r) throws IOException {
        String address = r.path + "|";
        for (String[] field : PICTURE_FIELDS) {
            for (Map<String, String> m : Store.get().table(field[0])) {
                if ((m.getOrDefault(field[1], "") + "|").contains(address)) {
                    r.replyBytes("image/png", png(r.path, 480, 360));
                    return;
                }
            }
        }
        r.reply(404, "没有这张图片", "");
    }

    private static byte[] png(String name, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
