package com.lanteria.yz.tecent_chat;

/**
 * 表情: the name of each face, by index (emoticon/&lt;index&gt;.gif in the assets).
 */
public class EmoticonTable {

    public static final String[] emoticonNames = {
            "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]", "[闭嘴]",
            "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]",
            "[酷]", "[冷汗]", "[抓狂]", "[吐]", "[偷笑]", "[可爱]", "[白眼]", "[傲慢]",
    };
}
