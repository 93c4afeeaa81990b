/*
 * Builds spanned text for display. getherHyperLink wraps runs of digits in spans.
 * recognizeHyperlink rewrites anchor markup into its visible title and gives that title a
 * TextURLSpan, which opens the link in a viewing activity when tapped. Both return a new spannable
 * built from the input; getherHyperLink is static, while recognizeHyperlink needs an instance.
 */
package mvc.volley.com.volleymvclib.com.common.emoticon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

public class HyperLinkUtils {

    /**
     * 点击时用系统浏览器打开text对应的链接
     */
    public static class TextURLSpan extends ClickableSpan {

        String text;

        public TextURLSpan(String text) {
            this.text = text;
        }


        /**
         * Only the link color is applied; because the super method is not called, the text is not
         * underlined as a default ClickableSpan would be.
         */
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
        }

        public void onClick(View widget) {

            // Any failure, such as no app being able to open the URI, is swallowed, and the click
            // then has no effect.
            try {
                // The application context is used, so FLAG_ACTIVITY_NEW_TASK is needed to start an
                // activity from outside an activity context.
                Context context = MainApplication.getContext();
                Uri uri = Uri.parse(text);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 将电话号码变成超链接。
     *
     * @param cs
     * @return
     */
    public static final CharSequence getherHyperLink(CharSequence cs) {
        SpannableString _spanStr = new SpannableString(cs);
        // Matches runs of five or more digits; the greedy match takes a whole run, so "call
        // 0123456789" gets one span over the ten digits at 5..15.
        Pattern pattern = Pattern.compile("\\d{5,}");
        Matcher matcher = pattern.matcher(cs);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            //超过16位不配称为电话号码
            if (end - start > 16) {
                // A run longer than 16 digits is skipped whole; since the match already consumed
                // it, no shorter part of it gets a span either.
                continue;
            }
            String url = cs.toString().substring(start, end);
            NumberSpan numberSpan = new NumberSpan(url);
            _spanStr.setSpan(numberSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return _spanStr;
    }

    /**
     * Spans the digits as a URLSpan but with empty click and draw overrides, so the number keeps
     * the surrounding text style and a tap on it does nothing.
     */
    private static class NumberSpan extends URLSpan {
        public NumberSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
        }

        public void updateDrawState(TextPaint ds) {
        }

    }

    /**
     * 将内容中的<a href=...>标题</a>替换为标题，并通过ClickableSpan添加跳转
     *
     * @param content
     * @return
     */
    public CharSequence recognizeHyperlink(CharSequence content) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // Lazy match from "<a" to the nearest "/a>", so back-to-back anchors are matched one at a
        // time instead of as one long run.
        Pattern linkPattern = Pattern.compile("<a.*?/a>");
        Matcher linkMatcher = linkPattern.matcher(builder);
        int start = 0;
        while (linkMatcher.find(start)) {

            //字符串
            String title = null;
            String url = null;

            // The title is the text between the first '>' and "</a>": "<a href='u'>T</a>" yields
            // ">T</a>", and stripping '>' and "</a>" leaves T.
            Pattern titlePattern = Pattern.compile(">.*?</a>");
            Matcher partMatcher = titlePattern.matcher(linkMatcher.group());
            while (partMatcher.find()) {
                String group = partMatcher.group();
                title = group.replaceAll(">|</a>", "");
            }
            // Takes href up to the next '>' and strips "href=", '>' and quotes, so "href='u'>"
            // becomes u.
            partMatcher = Pattern.compile("href=.*?>").matcher(linkMatcher.group());
            while (partMatcher.find()) {
                String group = partMatcher.group();
                url = group.replaceAll("href=|>|[\"']", "");
            }

            if (title == null || url == null) {
                // 跳过无法解析的链接
                start = linkMatcher.end();
                continue;
            }

            //替换标题串
            builder.replace(linkMatcher.start(), linkMatcher.end(), title);
            //添加超链接
            builder.setSpan(new TextURLSpan(url), linkMatcher.start(), linkMatcher.start() + title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Scanning resumes right after the inserted title, so the title is never rescanned.
            // Example: "see <a href='u'>T</a> now" matches 4..21, becomes "see T now" with a span
            // on 4..5, and the next search starts at 5.
            start = linkMatcher.start() + title.length();

            // 重新
            linkMatcher = linkPattern.matcher(builder);
            //重置类
            linkMatcher.reset();
        }

        return builder;
    }

}
