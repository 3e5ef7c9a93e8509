/*
 * Parses a url once into its scheme, parts, query pairs and fragment. Callers can then read, add,
 * replace and remove query pairs in a map that keeps insertion order, and build writes a url
 * string back from those parts, re-encoding the pairs as UTF-8. A url with a scheme other than
 * http or https is parsed as http but rebuilt with its own scheme. When the url is empty or fails
 * to parse, the getters return empty values and build returns the input unchanged.
 */
package cn.dalvotix.libbase.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 这是一个重新生成一个标准Url的类。
 * UrlHelper只有重新生成的Url才是一个标准的Url,外部应该使用build
 * 去生成一个标准的url。
 * <p>
 * 如果要添加一个query请使用 addOrIgnoreQuery / addOrReplaceQuery
 * <p>
 * 如果要移除一个query请使用 removeQuery。
 */
public class UrlHelper {

    /**
     * original url string passed in constructor
     */
    private String mUrl;
    /**
     * Scheme exactly as read from the input, such as myapp; it is kept so build writes it back
     * even though parsing used http.
     */
    private String mProtocol;
    /**
     * Null when the input is empty or failed to parse; every getter and build branch on this.
     */
    private URL mURL;
    /**
     * query list
     */
    private Map<String, String> mQueries = new LinkedHashMap<String, String>();
    /**
     * Fragment that build writes; it starts as the parsed one and only setRef changes it.
     */
    private String ref;

    public UrlHelper(String url) {
        mUrl = url;
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            // Uri reads the scheme without checking the rest, so a bare '%' in a query keeps the url.
            mProtocol = Uri.parse(url).getScheme();

            // use our own trick to handle a url which don't have a known scheme
            if (!TextUtils.isEmpty(mProtocol)
                    && !"http".equals(mProtocol)
                    && !"https".equals(mProtocol)) {

                url = url.replaceFirst(mProtocol, "http");
            }
            mURL = new URL(url);
            mQueries = getQueryMap(mURL.getQuery());
            ref = mURL.getRef();

        } catch (Exception e) {
        }

    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getOriUrl() {
        return mUrl;
    }

    public String getAuthority() {
        return mURL == null ? "" : mURL.getAuthority();
    }

    public String getHost() {
        return mURL == null ? "" : mURL.getHost();
    }

    public String getPath() {
        return mURL == null ? "" : mURL.getPath();
    }


    public String getQuery() {
        // Raw query of the parsed url, or null when it had none; pairs added or removed later do
        // not show here.
        return mURL == null ? "" : mURL.getQuery();
    }

    public String getFile() {
        return mURL == null ? "" : mURL.getFile();
    }

    public String getRef() {
        // Reads the parsed fragment, so a value passed to setRef shows only in build, not here.
        return mURL == null ? "" : mURL.getRef();
    }

    public String getProtocol() {
        return mProtocol;
    }


    public int getPort() {
        return mURL == null ? -1 : mURL.getPort();
    }

    public int getDefaultPort() {
        // Default for the scheme used in parsing, so a custom scheme reports the http default.
        return mURL == null ? -1 : mURL.getDefaultPort();
    }


    /**
     * add query
     *
     * @param queries queries list
     */
    public void addOrIgnoreQueries(Map<String, String> queries) {
        if (queries == null) {
            return;
        }

        for (String key : queries.keySet()) {
            addOrIgnoreQuery(key, queries.get(key));
        }
    }

    public void addOrReplacequeries(Map<String, String> queries) {
        if (queries == null) {
            return;
        }

        for (String key : queries.keySet()) {
            addOrReplaceQuery(key, queries.get(key));
        }
    }

    /**
     * add a query
     */
    public void addOrIgnoreQuery(String key, String value) {
        if (key == null) {
            return;
        }
        // An existing key keeps its value; a null value is stored and later encoded as an empty
        // string.
        if (!mQueries.containsKey(key)) {
            mQueries.put(key, value);
        }

    }

    public void addOrReplaceQuery(String key, String value) {
        if (key == null) {
            return;
        }
        mQueries.put(key, value);
    }


    /**
     * remove a query
     */
    public void removeQuery(String key) {
        if (mQueries.containsKey(key)) {
            mQueries.remove(key);
        }
    }


    /**
     * get query value by key.
     *
     * @param key key of the query.
     * @return value.
     */
    public String getQueryParameter(String key) {
        return mQueries.get(key);
    }


    public boolean containsKey(String key) {
        return mQueries.containsKey(key);
    }


    public String build() {
        return generateNewUrl();
    }

    /**
     * encode a string to utf-8
     */
    private String urlEncode(String str) {
        if (str == null) {
            return "";
        }

        String s = str;
        try {
            // Form encoding: a space becomes '+', and characters outside letters, digits and a few
            // marks become %XX.
            s = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        return s;
    }

    /**
     * generate an standard url.
     */
    private String generateNewUrl() {
        if (mURL == null) {
            return mUrl;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(mProtocol + "://");
        if (mURL.getUserInfo() != null) {
            sb.append(mURL.getUserInfo() + "@");

        }

        sb.append(mURL.getHost());
        int port = mURL.getPort();
        // Only a port written in the input is kept, since getPort is -1 otherwise.
        if (port > 0) {
            sb.append(":");
            sb.append(port);
        }

        sb.append(mURL.getPath());

        String query = generateEncodedqueries();
        // No pairs gives an empty string, so no '?' is written.
        if (query != null && query.length() > 0) {

            sb.append("?");
            sb.append(query);
        }
        if (ref != null) {
            sb.append("#" + ref);
        }
        return sb.toString();
    }

    /**
     * generate encoded query string
     *
     * @return query string
     */
    private String generateEncodedqueries() {
        StringBuilder queryBuilder = new StringBuilder();
        boolean first = true;
        for (String key : mQueries.keySet()) {
            if (first) {
                first = false;
            } else {
                queryBuilder.append("&");
            }
            // Keys and values are both encoded, so a decoded value "a b" is written back as a+b.
            queryBuilder.append(urlEncode(key)
                    + "="
                    + urlEncode(mQueries.get(key)));
        }
        return queryBuilder.toString();
    }


    /**
     * get url's query list.
     *
     * @return return query list;
     */
    private Map<String, String> getQueryMap(String query) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (query != null) {
            // Split on '&', then on the first '=': a=b=c maps a to b=c, flag maps flag to an empty
            // value, and a repeated key keeps its first position but takes its last value.
            String[] params = query.split("&");
            for (String param : params) {
                String[] keyValue = param.split("=", 2);
                try {
                    if (keyValue.length == 2) {
                        result.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                                URLDecoder.decode(keyValue[1], "UTF-8"));
                    } else if (keyValue.length == 1) {
                        result.put(URLDecoder.decode(keyValue[0], "UTF-8"), "");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    // A pair that does not decode, such as one with a bare '%', is kept as written.
                    result.put(keyValue[0], keyValue.length == 2 ? keyValue[1] : "");
                }
            }
        }
        return result;
    }

    /**
     * return all query parameter
     *
     * @return query map
     */
    public Map<String, String> getQueryMap() {
        // This is the live map, so changes made through it show in build.
        return mQueries;

    }


    public static String getPath(String url) {
        // Empty string for an empty url or one that failed to parse.
        return new UrlHelper(url).getPath();
    }

    /**
     * 设置默认的queries
     *
     * @param defaultqueries queries added when not already present
     * @return full url
     */
    public static String getFullUrl(String url, Map<String, String> defaultqueries) {
        UrlHelper helper = new UrlHelper(url);
        helper.addOrIgnoreQueries(defaultqueries);
        return helper.build();
    }

    public Bundle getQueriesBundle() {
        // Each query pair becomes a string extra under the same key; an empty map gives an empty
        // Bundle.
        Bundle args = new Bundle();
        if (null != mQueries) {
            for (String key : mQueries.keySet()) {
                args.putString(key, mQueries.get(key));
            }
        }
        return args;
    }
}
