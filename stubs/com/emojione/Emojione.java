package com.emojione;

import com.vdurmont.emoji.EmojiParser;

/**
 * Stand-in for Emojione's Emojione (shortname to unicode): hands on to emoji-java's EmojiParser,
 * which turns :shortcodes: into their unicode emoji. emoji-java converts no ASCII smileys, so
 * convertAscii changes nothing.
 */
public final class Emojione
{
    public static String shortnameToUnicode( String input, boolean convertAscii )
    {
        // convertAscii is ignored here; in Emojione it also turns ASCII smileys into emoji.
        return EmojiParser.parseToUnicode( input );
    }
}
