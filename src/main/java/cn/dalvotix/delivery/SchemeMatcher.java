package cn.dalvotix.delivery;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 按路径段匹配 scheme uri 的树形匹配器。
 * <p>
 * 路径段 "#" 只匹配数字，"*" 匹配任意文本，其余按原文精确匹配。
 */
public class SchemeMatcher {

    /**
     * Adds a path to match and the code to return when that path is matched.
     * Path segments may be exact text, the token "*" that matches any text,
     * or the token "#" that matches only numbers.
     *
     * @param path path of the uri to match
     * @param code to return when the path matches
     */
    public void addURI(String path, int code) {

        // Codes must be zero or greater. NO_MATCH (-1) can therefore never be registered.
        if (code < 0) {
            throw new IllegalArgumentException("code " + code
                    + " is invalid: it must be positive");
        }


        String[] tokens = null;
        if (path != null) {
            String newPath = path;
            // One leading slash is stripped. String.split drops trailing empty tokens, so "a/b/"
            // is registered the same as "a/b".
            if (path.length() > 0 && path.charAt(0) == '/') {
                newPath = path.substring(1);
            }
            tokens = newPath.split("/");
        }

        int numTokens = tokens != null ? tokens.length : 0;

        SchemeMatcher node = this;
        for (int i = 0; i < numTokens; i++) {
            String token = tokens[i];
            SchemeMatcher child = null;
            ArrayList<SchemeMatcher> children = node.mChildren;
            int numChildren = children.size();
            int j;
            // Tokens are compared as raw text, so a second "#" or "*" reuses the existing wildcard
            // child instead of adding another.
            for (j = 0; j < numChildren; j++) {
                child = children.get(j);
                if (token.equals(child.mText)) {
                    node = child;
                    break;
                }
            }
            if (j == numChildren) {
                // Child did not exist, create it
                SchemeMatcher newChild = new SchemeMatcher();
                if (token.equals("#")) {
                    newChild.mWhich = NUMBER;
                } else if (token.equals("*")) {
                    newChild.mWhich = TEXT;
                } else {
                    newChild.mWhich = EXACT;
                }
                newChild.mText = token;
                node.mChildren.add(newChild);
                node = newChild;
            }
        }
        // Registering the same path again overwrites its code.
        node.mCode = code;
    }

    /**
     * Matches the path segments of {@code uri} against the registered paths.
     *
     * @param uri to match
     * @return code of the matched path or {@code NO_MATCH}
     */
    public int match(Uri uri) {
        // Only path segments are matched. The authority is never compared against registered
        // tokens.
        final List<String> pathSegs = uri.getPathSegments();
        final int li = pathSegs.size();
        if (li == 0 && uri.getAuthority() == null)
            return this.mCode;

        SchemeMatcher node = this;
        for (int i = 0; i < li; i++) {
            String u = pathSegs.get(i);
            ArrayList<SchemeMatcher> list = node.mChildren;
            if (list == null) {
                break;
            }
            node = null;
            int lj = list.size();
            // Children are tried in the order they were added and the first hit wins, so a "*"
            // added before an exact token at the same level shadows it.
            for (int j = 0; j < lj; j++) {
                SchemeMatcher n = list.get(j);
                switch (n.mWhich) {
                    case EXACT:
                        if (n.mText.equals(u)) {
                            node = n;
                        }
                        break;
                    case NUMBER:
                        final int length = u.length();
                        int k;
                        // A segment matches "#" only if every character is an ASCII digit 0-9.
                        // Signs, spaces and decimal points fail.
                        for (k = 0; k < length; k++) {
                            char c = u.charAt(k);
                            if (c < '0' || c > '9') {
                                break;
                            }
                        }
                        if (k == length) {
                            node = n;
                        }
                        break;
                    case TEXT:
                        node = n;

                        break;
                }
                if (node != null) {
                    break;
                }
            }
            if (node == null) {
                return NO_MATCH;
            }
        }

        return node.mCode;
    }

    public static final int NO_MATCH = -1;

    private static final int EXACT = 0;

    private static final int NUMBER = 1;

    private static final int TEXT = 2;

    /**
     * 由 {@link #addURI} 构造的 uri 匹配器内部节点。
     */
    private int mCode = NO_MATCH;

    private int mWhich;

    private String mText;

    private ArrayList<SchemeMatcher> mChildren = new ArrayList<>();
}
