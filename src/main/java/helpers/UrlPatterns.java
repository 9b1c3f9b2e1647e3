/*
 * Holds literal markers to be found inside deep-link URLs; LITERAL mode makes the dots match only
 * dots, so each marker is matched exactly as written.
 */
package helpers;

import java.util.regex.Pattern;

/** The deep-link markers; split(url)[1] is the text after the marker. */
public class UrlPatterns {
    public static final Pattern REFERRAL = Pattern.compile("deeplinks.example/referralurl/", Pattern.LITERAL);
    public static final Pattern SHARE = Pattern.compile("deeplinks.example/share/", Pattern.LITERAL);
    public static final Pattern CATEGORY = Pattern.compile("deeplinks.example/category/", Pattern.LITERAL);
    public static final Pattern ARTICLE = Pattern.compile("deeplinks.example/article/", Pattern.LITERAL);
    /**
     * This marker never occurs inside an openurl2 or openurlexternally link, because there
     * 'openurl' is followed by '2' or 'e', not '/'.
     */
    public static final Pattern OPEN_URL = Pattern.compile("deeplinks.example/openurl/", Pattern.LITERAL);
    public static final Pattern OPEN_URL2 = Pattern.compile("deeplinks.example/openurl2/", Pattern.LITERAL);
    public static final Pattern OPEN_URL_EXTERNALLY = Pattern.compile("deeplinks.example/openurlexternally/", Pattern.LITERAL);
}
