/*
 * Expands two-character codes in a string into words. replaceAllSubstitutions copies the input
 * into a StringBuilder and then runs one regex pass per code, from \x06\x40 up to \x06\xFD in
 * ascending order (190 passes). Each pass goes through string_replaceAll, and the method then
 * returns the builder's content. Each pass rewrites the whole builder, so the builder is the only
 * state the passes share, and each later pass sees the output of all earlier ones. No replacement
 * word contains U+0006, so a code can only come from the input. The fixed order still matters when
 * the input holds a stray U+0006, as traced at the first table entry.
 */
package com.norrovo.imaging;

public class EntryFirstReplace {
        /**
         * Returns text with every U+0006-plus-marker pair from the table replaced by its word. A
         * lone U+0006, or one followed by a character outside \x40..\xFD, stays in place. Empty
         * input yields an empty string after 190 passes that each change nothing. Null input fails
         * in the StringBuilder constructor with a NullPointerException.
         */
        public static String replaceAllSubstitutions(String text){

        // The builder only holds the current text between passes; it is cleared and refilled on
        // every pass rather than edited in place.
        StringBuilder sb = new StringBuilder(text);

// Two-character codes (U+0006 followed by a marker character) expand to words
        string_replaceAll(sb,"\\x06\\x40","algorithmus\u00A0\u00A0m\u00A0");
        string_replaceAll(sb,"\\x06\\x41","transformation");
        string_replaceAll(sb,"\\x06\\x42","representation");
        string_replaceAll(sb,"\\x06\\x43","Transformation");
        string_replaceAll(sb,"\\x06\\x44","classification");
        string_replaceAll(sb,"\\x06\\x45","reconstruction");
        string_replaceAll(sb,"\\x06\\x46","characteristic");
        string_replaceAll(sb,"\\x06\\x47","interpolation");
        string_replaceAll(sb,"\\x06\\x48","semiconductor");
        string_replaceAll(sb,"\\x06\\x49","Polarisations");
        string_replaceAll(sb,"\\x06\\x4A","Beleuchtungs");
        string_replaceAll(sb,"\\x06\\x4B","transmission");
        string_replaceAll(sb,"\\x06\\x4C","spectroscopy");
        string_replaceAll(sb,"\\x06\\x4D","quantization");
        string_replaceAll(sb,"\\x06\\x4E","segmentation");
        string_replaceAll(sb,"\\x06\\x4F","distribution");
        string_replaceAll(sb,"\\x06\\x50","illumination");
        string_replaceAll(sb,"\\x06\\x51","reproduction");
        string_replaceAll(sb,"\\x06\\x52","interference");
        string_replaceAll(sb,"\\x06\\x53","photographic");
        string_replaceAll(sb,"\\x06\\x54","photographer");
        string_replaceAll(sb,"\\x06\\x55","sensitivity");
        string_replaceAll(sb,"\\x06\\x56","radiography");
        string_replaceAll(sb,"\\x06\\x57","Belichtungs");
        string_replaceAll(sb,"\\x06\\x58","photography");
        string_replaceAll(sb,"\\x06\\x59","compression");
        string_replaceAll(sb,"\\x06\\x5A","recognition");
        string_replaceAll(sb,"\\x06\\x5B","development");
        string_replaceAll(sb,"\\x06\\x5C","dimensional");
        string_replaceAll(sb,"\\x06\\x5D","Projektions");
        string_replaceAll(sb,"\\x06\\x5E","diffraction");
        string_replaceAll(sb,"\\x06\\x5F","information");
        string_replaceAll(sb,"\\x06\\x60","correction");
        // This pass also consumes a stray U+0006 left directly in front of the \x40 expansion,
        // because that expansion begins with 'a'. That is the case traced at the first entry.
        string_replaceAll(sb,"\\x06\\x61","modulation");
        string_replaceAll(sb,"\\x06\\x62","distortion");
        string_replaceAll(sb,"\\x06\\x63","brightness");
        string_replaceAll(sb,"\\x06\\x64","absorption");
        string_replaceAll(sb,"\\x06\\x65","photograph");
        string_replaceAll(sb,"\\x06\\x66","television");
        string_replaceAll(sb,"\\x06\\x67","tomography");
        string_replaceAll(sb,"\\x06\\x68","production");
        string_replaceAll(sb,"\\x06\\x69","continuous");
        string_replaceAll(sb,"\\x06\\x6A","reflection");
        string_replaceAll(sb,"\\x06\\x6B","aberration");
        string_replaceAll(sb,"\\x06\\x6C","ultrasound");
        string_replaceAll(sb,"\\x06\\x6D","processing");
        string_replaceAll(sb,"\\x06\\x6E","technology");
        string_replaceAll(sb,"\\x06\\x6F","microscopy");
        string_replaceAll(sb,"\\x06\\x70","coordinate");
        string_replaceAll(sb,"\\x06\\x71","electronic");
        string_replaceAll(sb,"\\x06\\x72","microscope");
        // The no-break spaces in this word and in the \x40 word are copied into the output exactly
        // as written; the method does not trim or normalise them.
        string_replaceAll(sb,"\\x06\\x73","system\u00A0\u00A0n\u00A0");
        string_replaceAll(sb,"\\x06\\x74","Abbildungs");
        string_replaceAll(sb,"\\x06\\x75","multimedia");
        string_replaceAll(sb,"\\x06\\x76","resolution");
        string_replaceAll(sb,"\\x06\\x77","projection");
        string_replaceAll(sb,"\\x06\\x78","equipment");
        string_replaceAll(sb,"\\x06\\x79","structure");
        string_replaceAll(sb,"\\x06\\x7A","broadcast");
        string_replaceAll(sb,"\\x06\\x7B","animation");
        string_replaceAll(sb,"\\x06\\x7C","resonance");
        string_replaceAll(sb,"\\x06\\x7D","filtering");
        string_replaceAll(sb,"\\x06\\x7E","frequency");
        string_replaceAll(sb,"\\x06\\x7F","projector");
        // Markers from \x80 upward are matched as the chars U+0080..U+00FD, because the regex
        // engine compares chars. The input is not treated as raw bytes.
        string_replaceAll(sb,"\\x06\\x80","optische\u00A0");
        string_replaceAll(sb,"\\x06\\x81","algorithm");
        string_replaceAll(sb,"\\x06\\x82","geometric");
        string_replaceAll(sb,"\\x06\\x83","telescope");
        string_replaceAll(sb,"\\x06\\x84","Codierung");
        string_replaceAll(sb,"\\x06\\x85","detection");
        string_replaceAll(sb,"\\x06\\x86","Abbildung");
        string_replaceAll(sb,"\\x06\\x87","chromatic");
        string_replaceAll(sb,"\\x06\\x88","interface");
        string_replaceAll(sb,"\\x06\\x89","objective");
        string_replaceAll(sb,"\\x06\\x8A","satellite");
        string_replaceAll(sb,"\\x06\\x8B","transform");
        string_replaceAll(sb,"\\x06\\x8C","Bewegungs");
        string_replaceAll(sb,"\\x06\\x8D","luminance");
        string_replaceAll(sb,"\\x06\\x8E","developer");
        string_replaceAll(sb,"\\x06\\x8F","character");
        string_replaceAll(sb,"\\x06\\x90","operation");
        string_replaceAll(sb,"\\x06\\x91","amplitude");
        string_replaceAll(sb,"\\x06\\x92","recording");
        string_replaceAll(sb,"\\x06\\x93","technique");
        string_replaceAll(sb,"\\x06\\x94","radiation");
        string_replaceAll(sb,"\\x06\\x95","emulsion");
        string_replaceAll(sb,"\\x06\\x96","spectrum");
        string_replaceAll(sb,"\\x06\\x97","standard");
        string_replaceAll(sb,"\\x06\\x98","recorder");
        string_replaceAll(sb,"\\x06\\x99","sequence");
        string_replaceAll(sb,"\\x06\\x9A","sampling");
        string_replaceAll(sb,"\\x06\\x9B","operator");
        string_replaceAll(sb,"\\x06\\x9C","distance");
        string_replaceAll(sb,"\\x06\\x9D","focusing");
        string_replaceAll(sb,"\\x06\\x9E","positive");
        string_replaceAll(sb,"\\x06\\x9F","spectral");
        string_replaceAll(sb,"\\x06\\xA0","function");
        string_replaceAll(sb,"\\x06\\xA1","exposure");
        string_replaceAll(sb,"\\x06\\xA2","scanning");
        string_replaceAll(sb,"\\x06\\xA3","contrast");
        string_replaceAll(sb,"\\x06\\xA4","electron");
        string_replaceAll(sb,"\\x06\\xA5","computer");
        string_replaceAll(sb,"\\x06\\xA6","material");
        string_replaceAll(sb,"\\x06\\xA7","analysis");
        string_replaceAll(sb,"\\x06\\xA8","negative");
        string_replaceAll(sb,"\\x06\\xA9","aperture");
        string_replaceAll(sb,"\\x06\\xAA","printing");
        string_replaceAll(sb,"\\x06\\xAB","graphics");
        string_replaceAll(sb,"\\x06\\xAC","infrared");
        string_replaceAll(sb,"\\x06\\xAD","magnetic");
        string_replaceAll(sb,"\\x06\\xAE","transfer");
        // The replacement mixes letters with U+00A0 and the U+2192 arrow. No table replacement
        // contains '$' or '\', so replaceAll inserts every one of them literally. A new entry with
        // either character would need Matcher.quoteReplacement, or it would be read as a group
        // reference or an escape.
        string_replaceAll(sb,"\\x06\\xAF","under\u00A0\u2192\u00A0");
        string_replaceAll(sb,"\\x06\\xB0","detector");
        string_replaceAll(sb,"\\x06\\xB1","lighting");
        string_replaceAll(sb,"\\x06\\xB2","printer");
        string_replaceAll(sb,"\\x06\\xB3","optical");
        string_replaceAll(sb,"\\x06\\xB4","spatial");
        string_replaceAll(sb,"\\x06\\xB5","imaging");
        string_replaceAll(sb,"\\x06\\xB6","scanner");
        string_replaceAll(sb,"\\x06\\xB7","pattern");
        string_replaceAll(sb,"\\x06\\xB8","shutter");
        string_replaceAll(sb,"\\x06\\xB9","graphic");
        string_replaceAll(sb,"\\x06\\xBA","channel");
        string_replaceAll(sb,"\\x06\\xBB","surface");
        string_replaceAll(sb,"\\x06\\xBC","program");
        string_replaceAll(sb,"\\x06\\xBD","storage");
        string_replaceAll(sb,"\\x06\\xBE","digital");
        string_replaceAll(sb,"\\x06\\xBF","display");
        string_replaceAll(sb,"\\x06\\xC0","editing");
        string_replaceAll(sb,"\\x06\\xC1","Fourier");
        string_replaceAll(sb,"\\x06\\xC2","process");
        string_replaceAll(sb,"\\x06\\xC3","feature");
        string_replaceAll(sb,"\\x06\\xC4","network");
        string_replaceAll(sb,"\\x06\\xC5","density");
        string_replaceAll(sb,"\\x06\\xC6","control");
        string_replaceAll(sb,"\\x06\\xC7","machine");
        string_replaceAll(sb,"\\x06\\xC8","picture");
        string_replaceAll(sb,"\\x06\\xC9","crystal");
        string_replaceAll(sb,"\\x06\\xCA","screen");
        string_replaceAll(sb,"\\x06\\xCB","device");
        string_replaceAll(sb,"\\x06\\xCC","coding");
        string_replaceAll(sb,"\\x06\\xCD","optics");
        string_replaceAll(sb,"\\x06\\xCE","system");
        string_replaceAll(sb,"\\x06\\xCF","motion");
        string_replaceAll(sb,"\\x06\\xD0","sensor");
        string_replaceAll(sb,"\\x06\\xD1","visual");
        string_replaceAll(sb,"\\x06\\xD2","single");
        string_replaceAll(sb,"\\x06\\xD3","camera");
        string_replaceAll(sb,"\\x06\\xD4","mirror");
        string_replaceAll(sb,"\\x06\\xD5","format");
        string_replaceAll(sb,"\\x06\\xD6","studio");
        string_replaceAll(sb,"\\x06\\xD7","matrix");
        string_replaceAll(sb,"\\x06\\xD8","memory");
        string_replaceAll(sb,"\\x06\\xD9","cinema");
        string_replaceAll(sb,"\\x06\\xDA","object");
        string_replaceAll(sb,"\\x06\\xDB","filter");
        string_replaceAll(sb,"\\x06\\xDC","signal");
        string_replaceAll(sb,"\\x06\\xDD","vector");
        string_replaceAll(sb,"\\x06\\xDE","source");
        string_replaceAll(sb,"\\x06\\xDF","vision");
        string_replaceAll(sb,"\\x06\\xE0","silver");
        string_replaceAll(sb,"\\x06\\xE1","effect");
        string_replaceAll(sb,"\\x06\\xE2","color");
        string_replaceAll(sb,"\\x06\\xE3","image");
        string_replaceAll(sb,"\\x06\\xE4","light");
        string_replaceAll(sb,"\\x06\\xE5","video");
        string_replaceAll(sb,"\\x06\\xE6","flash");
        string_replaceAll(sb,"\\x06\\xE7","sound");
        string_replaceAll(sb,"\\x06\\xE8","field");
        string_replaceAll(sb,"\\x06\\xE9","print");
        string_replaceAll(sb,"\\x06\\xEA","photo");
        string_replaceAll(sb,"\\x06\\xEB","error");
        string_replaceAll(sb,"\\x06\\xEC","pixel");
        string_replaceAll(sb,"\\x06\\xED","based");
        string_replaceAll(sb,"\\x06\\xEE","angle");
        string_replaceAll(sb,"\\x06\\xEF","frame");
        string_replaceAll(sb,"\\x06\\xF0","point");
        string_replaceAll(sb,"\\x06\\xF1","plate");
        string_replaceAll(sb,"\\x06\\xF2","pulse");
        string_replaceAll(sb,"\\x06\\xF3","paper");
        string_replaceAll(sb,"\\x06\\xF4","plane");
        string_replaceAll(sb,"\\x06\\xF5","model");
        string_replaceAll(sb,"\\x06\\xF6","glass");
        string_replaceAll(sb,"\\x06\\xF7","radar");
        string_replaceAll(sb,"\\x06\\xF8","speed");
        string_replaceAll(sb,"\\x06\\xF9","space");
        string_replaceAll(sb,"\\x06\\xFA","noise");
        string_replaceAll(sb,"\\x06\\xFB","level");
        string_replaceAll(sb,"\\x06\\xFC","laser");
        // This is the last pass, for the highest marker, and nothing rescans the text after it.
        // Any pair formed by a stray U+0006 next to an expansion whose marker's pass already ran
        // reaches the caller unchanged.
        string_replaceAll(sb,"\\x06\\xFD","film");



    // The result is the builder's final content. The caller's String is left as it was, because
    // each pass works on new strings.
    return sb.toString();
}

    // Applies String.replaceAll to the builder's whole content
    private static void string_replaceAll(StringBuilder sb, String regex, String replacement){
        // String.replaceAll compiles its regex on every call, so one replaceAllSubstitutions call
        // compiles 190 patterns. Each call also turns the whole text into a String at least once,
        // so cost grows with text length times table size.
        String replaced = sb.toString().replaceAll(regex, replacement);
        // Clearing before the append is required; without it the old text would stay ahead of the
        // replaced text and the builder would double in length on every pass.
        sb.setLength(0);
        sb.append(replaced);
    }

}
