/*
 * Builds one complete HTML page for showing an article in a web view, combining a stylesheet
 * computed from the reader preferences and two theme colors, the article body, and a script. The
 * small helper functions at the bottom turn integer or boolean preferences into CSS text. The
 * embedded script wires links and images to a host object named window.myListener and defines
 * functions that restyle the loaded page in place. Preferences are read on every call, so each
 * render reflects the current settings.
 */
package app.reader.ui

import android.os.Environment
import app.ui.helper.ThemeSettings
import app.ui.helper.ThemeSettings.preferences
import app.data.model.ArticleDetail
import com.sellara.rolly.App
import com.sellara.rolly.R
import com.sellara.rolly.dto.Color2

/**
 * Holds no state of its own; every value comes from the arguments or from
 * ThemeSettings.preferences at call time.
 */
object ArticleHtmlRenderer {
    /**
     * color is the theme color for links, borders, table lines and tinted backgrounds, and
     * textColor is for body text and, in night mode, for links and the summary. The pieces are
     * appended in document order, so head, style, body and scripts must stay in this sequence.
     */
    fun renderArticleHtml(article: ArticleDetail, color: Color2, textColor: Color2): String {
        return buildString {
            append(
                """
            <!DOCTYPE html>
            <html lang='en'>
            <head>
                <meta charset='UTF-8'>
                <meta name='viewport' content='width=device-width, initial-scale=1.0'>
                <meta http-equiv='X-UA-Compatible' content='ie=edge' charset=utf-8" >
                <style>

                """.trimIndent()
            )

            // When the font preference is anything other than default, declares a customFont face
            // loaded from fonts/<name>.ttf under external storage; the rule for * below checks the
            // same preference, so the face and its use appear together or not at all.
            append(
                if (preferences.getString(
                        "font",
                        "default"
                    )!! == "default"
                ) "" else "\n@font-face {\n" + "    font-family: \"customFont\";\n" + "    src: url('file://${Environment.getExternalStorageDirectory().absolutePath}/fonts/${
                    preferences.getString(
                        "font",
                        "default"
                    )!!
                }.ttf');\n" + "}"
            )


            // With the default settings the helpers give these values: text_size 8 gives 4.6mm,
            // line_height 45 gives 1.45em, letter_spacing 4 gives 0.04em and char_padding 35 gives
            // about 3.5mm. Night mode turns blockquote borders and backgrounds into a fixed
            // translucent gray, and the summary text takes textColor instead of the theme color.
            append(
                """
    
                * {
                    color:${textColor.colorString};
                    line-height:${lineHeightEm(ThemeSettings.preferences.getInt("line_height", 45))};
                    letter-spacing:${letterSpacingEm(ThemeSettings.preferences.getInt("letter_spacing", 4))};
                    ${if (preferences.getString("font", "default")!! == "default") "" else "font-family:'customFont';"}
                    }
                html,body {
                    padding-left:0;
                    padding-right:0;
                    margin-left:0;
                    margin-right:0;
                }
                img {
                    max-width: 100%;
                    display: block;
                    margin: auto;
                    margin-top:0.7em;
                    margin-bottom:0.7em;
                }
                .hide{
                    display: none;
                }
                figure{
                    margin: 0;

                }
                p,div {
                    ${if (preferences.getBoolean("text_indent", false)) "text-indent: 2em;" else ""}
                }
                ul,ol{
                    text-indent: 0;
                }

                li>p{
                    text-indent: 0;
                }

                a{
                    color: ${linkColor(color, textColor = textColor)};
                    text-decoration: ${textDecoration(preferences.getBoolean("show_link_under_line", false))};
                    text-decoration-color: ${linkColor(color, textColor = textColor)};
                    text-decoration-style: solid;
                }
                a img{
                    border : 2px ${borderStyle(preferences.getBoolean("show_link_img_border", true))} ${
                    linkColor(
                        color,
                        textColor = textColor
                    )
                };
                }

                body,div,p{
                    font-size: ${textSizeMm(ThemeSettings.preferences.getInt("text_size", 8))}mm;
                    ${justifyText(ThemeSettings.preferences.getBoolean("text_justify", false))}
                }

                blockquote {
                    padding-left: 1em;
                    padding-right: 1em;
                    padding-top: 1em;
                    padding-bottom: 1em;
                    margin: 0;
                    border-left: 3px solid ${
                shadeColor(
                    preferences.getBoolean(
                        "night_mode",
                        false
                    ), color
                )
            };
                    background-color: ${backgroundColorOf(backgroundColor = color)};
                }

                blockquote p {
                    padding: 0;
                    margin: 0;
                    text-indent: 0px;
                    background-color: ${
                transparentRgba(
                    ThemeSettings.preferences.getBoolean(
                        "night_mode",
                        false
                    )
                )
            };
                }
                .rolly>img{
                    margin-bottom:1em;
                }
                .summary{
                    color: ${
                if (preferences.getBoolean(
                        "night_mode",
                        false
                    )
                ) textColor.colorString else color.colorString
            };
                    background-color: ${backgroundColorOf(backgroundColor = color)};
                    padding: ${charPadding()}mm;
                }
                .rolly{
                    padding: ${charPadding()}mm;
                    padding-top: 0;
                    margin-top: 0;
                }

                .rolly>:first-child{
                    padding-top: 0;
                    margin-top: 0;
                }
                mark{
                    background: none
                }

                pre,code{
                    overflow:auto;
                }

                code {
                    word-break: break-all;
                }

                pre::-webkit-scrollbar ,code::-webkit-scrollbar {
                        width: 10px;
                        height: 0.3em;
                    }

                pre::-webkit-scrollbar-thumb,code::-webkit-scrollbar-thumb {
                        border-radius: 10px;
                         -webkit-box-shadow: inset 0 0 5px ${color.colorString};
                        background: #535353;
                    }

                pre::-webkit-scrollbar-track,code::-webkit-scrollbar-track {
                        -webkit-box-shadow: inset 0 0 5px rgba(0,0,0,0.2);
                        border-radius: 10px;
                        background: #EDEDED;
                }

                table {
                	color:#333333;
                	border-width: 1px;
                	border-color: ${color.colorString};
                	border-collapse: collapse;
                }
                table th {
                	border-width: 1px;
                	padding: 8px;
                	border-style: solid;
                	border-color: ${color.colorString};
                	background-color:${color.rgbaString(0.1f)};
                }
                table td {
                	border-width: 1px;
                	padding: 8px;
                	border-style: solid;
                	border-color: ${color.colorString};
                }

                video,iframe{
                    width:100%;
                }
                    </style>
                </head>
                <body>
                """.trimIndent()
            )

            // Article content sits inside the rolly wrapper; setCharPadding in the script looks up
            // the first rolly element without checking that it exists, which holds because this
            // wrapper is always written.
            append("<div class='rolly'>")
            append("")
            append(article.content)

            // Any value other than true adds nothing. Otherwise a link to article.url with a
            // localized label goes inside the wrapper, and the script's link handling captures it
            // like any other anchor.
            append(
                when (article.showOriginLink) {
                    true -> "<div>" +
                            "<p>" +
                            "<a href=\"${article.url}\" class=\"go-to-origin\">${App.instance.resources.getString(R.string.open_in_browser)}→</a>" +
                            "</p>" +
                            "</div>"

                    else -> ""
                }
            )
            append("</div>")

            // The script follows the content, so the element lists it collects already include the
            // article's nodes; ps, divs, tags and as are declared first because the night-mode
            // block and the functions below all use them.
            append(
                """
                <script>
                let ps = document.getElementsByTagName("p")
                let divs = document.getElementsByTagName("div")
                let tags = document.getElementsByTagName('*')
                let as=document.getElementsByTagName('a')



                """.trimIndent()
            )

            // In night mode every element except tables, images and links takes the text color
            append(
                if (!preferences.getBoolean("night_mode", false)) ""
                else """
let xxx=['table','tr','thead','tbody','th','td','img','a']

for(let i=0;i<tags.length;i++){
    if(xxx.indexOf(tags[i].tagName.toLowerCase())==-1){
        tags[i].style['color']='${textColor.colorString}'
    }
}
        """.trimIndent()
            )

            // Every anchor click is cancelled and its href is passed to
            // window.myListener.handleLink, so navigation stays with the host. The set functions
            // write inline styles, which take precedence over the stylesheet above; setTextSize
            // mirrors the font-size rule by writing body, p and div. Images whose source is an SVG
            // or starts with one equation-image prefix are skipped, and imgs and imgTags are
            // filled in the same pass, so the index i given to openGallery matches the position in
            // the list handed to saveImgs.
            append(
                """



                for(let i=0;i<as.length;i++){
                    as[i].onclick=function(e){
                        e.preventDefault()
                        window.myListener.handleLink(as[i].href)
                    }
                }
                function setTextSize(size) {
                    document.body.style['fontSize']= size + 'mm'
                    for (let i = 0; i < ps.length; i++) {
                        ps[i].style['fontSize'] = size + 'mm'
                    }
                
                    for (let i = 0; i < divs.length; i++) {
                        divs[i].style['fontSize'] = size + 'mm'
                    }
                }
                function setLetterSpacing(spacing) {
                    for (let i = 0; i < tags.length; i++) {
                        tags[i].style['letterSpacing'] = spacing
                    }
                
                }
                function setCharPadding(padding) {
                    let summary=document.getElementsByClassName('summary')
                    if(summary.length!=0){
                        summary[0].style['padding']= padding+'mm'
                    }
                    document.getElementsByClassName('rolly')[0].style['padding']= padding+'mm'
                }
                
                function setLineHeight(height) {
                    for (let i = 0; i < tags.length; i++) {
                        tags[i].style['lineHeight'] = height
                    }
                }
                
                
                let list = document.getElementsByTagName("img")
                let imgs = []
                let imgTags =[]
                for (let i = 0; i < list.length; i++) {
                    if (list[i].src.endsWith(".svg") || list[i].src.includes(".svg?")||list[i].src.startsWith("https://www.zhihu.com/equation?tex=")) {
                        continue
                    }
                   
                    imgs.push(list[i].src)
                    imgTags.push(list[i])
                    
                }
                
                for (let i=0;i<imgTags.length;i++){
                     imgTags[i].onclick = function () {
                        window.myListener.openGallery(i)
                    }
                }
                
                window.myListener.saveImgs(imgs)
                </script>
                """.trimIndent()
            )

            // The highlighting stylesheet and script load only when the content contains the exact
            // text <code>; a code tag carrying attributes does not match, and null content counts
            // as no match.
            append(
                if (article.content?.contains("<code>") == true)
                    """
            <link rel="stylesheet" href="https://cdn.staticfile.org/highlight.js/9.15.9/styles/default.min.css">
            <script src="https://cdn.staticfile.org/highlight.js/9.15.9/highlight.min.js"></script>
            <script>hljs.initHighlightingOnLoad();</script>
        """.trimIndent()
                else ""
            )

            // With show_next off, a centered gray line of text is added after the content and
            // scripts before the page is closed.
            append(if (preferences.getBoolean("show_next", true)) "</body></html>" else "<div style='text-align:center;font-size:0.9em;color:gray;margin-top:1em';>~&nbsp;&nbsp;全文完&nbsp;&nbsp;~</div></body></html>")

        }
    }

    /**
     * Maps the integer setting linearly to millimetres: 8 gives 8 * 0.2 + 3 = 4.6, and 0 still
     * gives 3.
     */
    private fun textSizeMm(textSize: Int) = textSize * 0.2f + 3

    fun textDecoration(showLinkUnderLine: Boolean) =
        if (showLinkUnderLine) "underline" else "none"

    /**
     * Both results have zero alpha, so blockquote paragraphs get a fully transparent background in
     * either mode.
     */
    private fun transparentRgba(isNightMode: Boolean) =
        if (isNightMode) "rgba(79,79,79,0)" else "rgba(241,241,241,0)"

    /**
     * Scales the setting by a tenth and returns it as text that callers follow with mm; 35 yields
     * about 3.5, and the default argument rereads the preference on each call.
     */
    fun charPadding(
        charPadding: Int = preferences.getInt(
            "char_padding",
            35
        )
    ) =
        (charPadding * 0.1).toString()

    /**
     * Night mode is checked first and overrides themeColorOn, so links then take textColor.
     * Otherwise links use the theme color when change_link_color is on and a fixed blue when it is
     * off.
     */
    fun linkColor(
        color: Color2,
        themeColorOn: Boolean = preferences.getBoolean(
            "change_link_color",
            true
        ), textColor: Color2
    ) = when {
        preferences.getBoolean("night_mode", false) -> textColor.colorString
        themeColorOn -> color.colorString
        else -> "#0577EA"
    }

    /**
     * Each unit is 0.01em, so 4 gives 0.04em; zero is treated like 1 and gives 0.01em.
     */
    fun letterSpacingEm(letterSpacing: Int) =
        if (letterSpacing != 0) "${0.01 * letterSpacing}em" else "0.01em"

    /**
     * Adds hundredths of an em to a base of 1, so 45 becomes 1.45em and 0 becomes 1.0em.
     */
    fun lineHeightEm(lineHeight: Int) = "${1 + lineHeight * 0.01}em"

    private fun justifyText(justifyText: Boolean) =
        if (justifyText) "text-align:justify;" else ""

    fun borderStyle(showLinkImgBorder: Boolean) =
        if (showLinkImgBorder) "dashed" else "none"

    /**
     * Used for the blockquote's left border: night mode gives a fixed half-transparent gray,
     * otherwise the theme color passed through rgbaString with factor 0.8.
     */
    private fun shadeColor(isNightMode: Boolean, backgroundColor: Color2) =
        if (isNightMode) "rgba(79,79,79,0.5)" else backgroundColor.rgbaString(factor = 0.8f)

    /**
     * Shared by the blockquote and summary backgrounds; the night-mode default is read at call
     * time, and the day branch uses rgbaString with its default argument.
     */
    private fun backgroundColorOf(
        isNightMode: Boolean = preferences.getBoolean("night_mode", false),
        backgroundColor: Color2
    ) =
        if (isNightMode) "rgba(79,79,79,0.5)" else backgroundColor.rgbaString()
}
