package zalrevo.jalmetec.com.zalrevo.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 频道密钥 (version "004" media channel key): an HMAC-SHA1 with the app certificate over the
 * service, app id, time, salt, channel, uid and expiry, followed by the app id, time, salt and
 * expiry the server checks it with.
 */
public class DynamicKey4 {
    private static final String VERSION = "004";
    private static final String MEDIA_CHANNEL_SERVICE = "ACS";

    public static String generateMediaChannelKey(String appID, String appCertificate, String channelName,
                                                 int unixTs, int randomInt, long uid, int expiredTs) throws Exception {
        String unixTsStr = pad(Integer.toString(unixTs), 10);
        String randomIntStr = pad(Integer.toHexString(randomInt), 8);
        String uidStr = pad(Long.toString(uid & 0xFFFFFFFFL), 10);
        String expiredTsStr = pad(Integer.toString(expiredTs), 10);

        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (String part : new String[]{MEDIA_CHANNEL_SERVICE, appID, unixTsStr, randomIntStr, channelName, uidStr, expiredTsStr}) {
            content.write(part.getBytes(StandardCharsets.UTF_8));
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(appCertificate.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder signature = new StringBuilder();
        for (byte b : mac.doFinal(content.toByteArray())) {
            signature.append(String.format("%02x", b & 0xff));
        }
        return VERSION + signature + appID + unixTsStr + randomIntStr + expiredTsStr;
    }

    /** Left-pads with zeros to width characters. */
    private static String pad(String value, int width) {
        StringBuilder out = new StringBuilder();
        for (int i = value.length(); i < width; i++) {
            out.append('0');
        }
        return out.append(value).toString();
    }
}
