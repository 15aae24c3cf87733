/*
 * Uses a second, independent table to expand the same U+0006 codes, \x06\x40 through \x06\xFD.
 * replaceAllSubstitutions runs 190 ascending regex passes over one StringBuilder through its own
 * private string_replaceAll and returns the result. It shares no state with EntryFirstReplace, and
 * most markers map to different words in the two classes, so the same input gives different text
 * depending on which class is called. For example, \x06\x40 becomes "algorithmus…" there and
 * "Magnetresonanzbildgebung" here. As in the other class, later passes see earlier output, so a
 * stray U+0006 can be consumed out of order.
 */
package com.norrovo.imaging;

public class EntrySecondReplace {
    /**
     * Follows the same contract as the other class: pairs in the table are replaced and other
     * U+0006 characters are kept. Empty input gives empty output, and null input throws
     * NullPointerException from the StringBuilder constructor.
     */
    public static String replaceAllSubstitutions(String text){

        // This holds the only working copy of the text; every pass replaces its full content.
        StringBuilder sb = new StringBuilder(text);

// Two-character codes (U+0006 followed by a marker character) expand to words
        string_replaceAll(sb,"\\x06\\x40","Magnetresonanzbildgebung");
        string_replaceAll(sb,"\\x06\\x41","Magnetresonanztomografie");
        string_replaceAll(sb,"\\x06\\x42","Signalverarbeitung");
        string_replaceAll(sb,"\\x06\\x43","Bildverarbeitungs");
        string_replaceAll(sb,"\\x06\\x44","Bildverarbeitung");
        string_replaceAll(sb,"\\x06\\x45","representation\u00A0");
        string_replaceAll(sb,"\\x06\\x46","transformation\u00A0");
        string_replaceAll(sb,"\\x06\\x47","classification\u00A0");
        string_replaceAll(sb,"\\x06\\x48","Mustererkennung");
        string_replaceAll(sb,"\\x06\\x49","Computergrafik");
        string_replaceAll(sb,"\\x06\\x4A","interpolation\u00A0");
        string_replaceAll(sb,"\\x06\\x4B","Transformation");
        string_replaceAll(sb,"\\x06\\x4C","Kinematografie");
        string_replaceAll(sb,"\\x06\\x4D","Polarisations");
        string_replaceAll(sb,"\\x06\\x4E","spectroscopy\u00A0");
        string_replaceAll(sb,"\\x06\\x4F","transmission\u00A0");
        string_replaceAll(sb,"\\x06\\x50","photographer\u00A0");
        string_replaceAll(sb,"\\x06\\x51","segmentation\u00A0");
        string_replaceAll(sb,"\\x06\\x52","quantization\u00A0");
        string_replaceAll(sb,"\\x06\\x53","illumination\u00A0");
        // Non-ASCII letters are written as Unicode escapes in the source, so the inserted chars do
        // not depend on how the source file is encoded.
        string_replaceAll(sb,"\\x06\\x54","Vergr\u00F6\u00DFerungs");
        string_replaceAll(sb,"\\x06\\x55","fotografische");
        string_replaceAll(sb,"\\x06\\x56","elektronische");
        string_replaceAll(sb,"\\x06\\x57","distribution\u00A0");
        string_replaceAll(sb,"\\x06\\x58","semiconductor");
        string_replaceAll(sb,"\\x06\\x59","Entwicklungs");
        string_replaceAll(sb,"\\x06\\x5A","geometrische");
        // This word starts with U+00DC, and \xDC has a later pass that maps to "camera". A stray
        // U+0006 right before this expansion would therefore come out as "camera" followed by
        // "bertragungs".
        string_replaceAll(sb,"\\x06\\x5B","\u00DCbertragungs");
        string_replaceAll(sb,"\\x06\\x5C","transmission");
        string_replaceAll(sb,"\\x06\\x5D","coefficient\u00A0");
        string_replaceAll(sb,"\\x06\\x5E","compression\u00A0");
        string_replaceAll(sb,"\\x06\\x5F","recognition\u00A0");
        string_replaceAll(sb,"\\x06\\x60","Beleuchtungs");
        string_replaceAll(sb,"\\x06\\x61","photography\u00A0");
        string_replaceAll(sb,"\\x06\\x62","photographic");
        string_replaceAll(sb,"\\x06\\x63","technology\u00A0");
        string_replaceAll(sb,"\\x06\\x64","tomography\u00A0");
        string_replaceAll(sb,"\\x06\\x65","Belichtungs");
        string_replaceAll(sb,"\\x06\\x66","diffraction");
        string_replaceAll(sb,"\\x06\\x67","microscopy\u00A0");
        string_replaceAll(sb,"\\x06\\x68","modulation\u00A0");
        string_replaceAll(sb,"\\x06\\x69","photograph\u00A0");
        string_replaceAll(sb,"\\x06\\x6A","projection\u00A0");
        string_replaceAll(sb,"\\x06\\x6B","algorithmus");
        string_replaceAll(sb,"\\x06\\x6C","resolution\u00A0");
        string_replaceAll(sb,"\\x06\\x6D","dimensional");
        string_replaceAll(sb,"\\x06\\x6E","processing\u00A0");
        string_replaceAll(sb,"\\x06\\x6F","compression");
        string_replaceAll(sb,"\\x06\\x70","Projektions");
        string_replaceAll(sb,"\\x06\\x71","microscope\u00A0");
        string_replaceAll(sb,"\\x06\\x72","Abbildungs");
        string_replaceAll(sb,"\\x06\\x73","Filmarbeit");
        string_replaceAll(sb,"\\x06\\x74","Typografie");
        string_replaceAll(sb,"\\x06\\x75","operation\u00A0");
        string_replaceAll(sb,"\\x06\\x76","projector\u00A0");
        string_replaceAll(sb,"\\x06\\x77","recording\u00A0");
        string_replaceAll(sb,"\\x06\\x78","projection");
        string_replaceAll(sb,"\\x06\\x79","Strahlungs");
        string_replaceAll(sb,"\\x06\\x7A","filtering\u00A0");
        string_replaceAll(sb,"\\x06\\x7B","television");
        string_replaceAll(sb,"\\x06\\x7C","continuous");
        string_replaceAll(sb,"\\x06\\x7D","technique\u00A0");
        string_replaceAll(sb,"\\x06\\x7E","transform\u00A0");
        string_replaceAll(sb,"\\x06\\x7F","Sonografie");
        string_replaceAll(sb,"\\x06\\x80","processing");
        string_replaceAll(sb,"\\x06\\x81","telescope\u00A0");
        string_replaceAll(sb,"\\x06\\x82","detection\u00A0");
        string_replaceAll(sb,"\\x06\\x83","radiation\u00A0");
        string_replaceAll(sb,"\\x06\\x84","electronic");
        string_replaceAll(sb,"\\x06\\x85","algorithm\u00A0");
        string_replaceAll(sb,"\\x06\\x86","interface\u00A0");
        string_replaceAll(sb,"\\x06\\x87","reflection");
        string_replaceAll(sb,"\\x06\\x88","developer\u00A0");
        string_replaceAll(sb,"\\x06\\x89","frequency\u00A0");
        string_replaceAll(sb,"\\x06\\x8A","spectrum\u00A0");
        string_replaceAll(sb,"\\x06\\x8B","exposure\u00A0");
        string_replaceAll(sb,"\\x06\\x8C","contrast\u00A0");
        string_replaceAll(sb,"\\x06\\x8D","optischer");
        string_replaceAll(sb,"\\x06\\x8E","Fernsehen");
        string_replaceAll(sb,"\\x06\\x8F","transform");
        string_replaceAll(sb,"\\x06\\x90","amplitude");
        string_replaceAll(sb,"\\x06\\x91","recording");
        string_replaceAll(sb,"\\x06\\x92","broadcast");
        string_replaceAll(sb,"\\x06\\x93","radiation");
        string_replaceAll(sb,"\\x06\\x94","frequency");
        string_replaceAll(sb,"\\x06\\x95","function\u00A0");
        string_replaceAll(sb,"\\x06\\x96","digitales");
        string_replaceAll(sb,"\\x06\\x97","Bewegungs");
        string_replaceAll(sb,"\\x06\\x98","analysis\u00A0");
        string_replaceAll(sb,"\\x06\\x99","operator\u00A0");
        string_replaceAll(sb,"\\x06\\x9A","Codierung");
        string_replaceAll(sb,"\\x06\\x9B","material\u00A0");
        string_replaceAll(sb,"\\x06\\x9C","optisches");
        string_replaceAll(sb,"\\x06\\x9D","printing\u00A0");
        string_replaceAll(sb,"\\x06\\x9E","automatic");
        string_replaceAll(sb,"\\x06\\x9F","aperture");
        string_replaceAll(sb,"\\x06\\xA0","picture\u00A0");
        string_replaceAll(sb,"\\x06\\xA1","adaptive");
        string_replaceAll(sb,"\\x06\\xA2","transfer");
        string_replaceAll(sb,"\\x06\\xA3","machine\u00A0");
        string_replaceAll(sb,"\\x06\\xA4","lighting");
        string_replaceAll(sb,"\\x06\\xA5","control\u00A0");
        string_replaceAll(sb,"\\x06\\xA6","scanner\u00A0");
        string_replaceAll(sb,"\\x06\\xA7","surface\u00A0");
        string_replaceAll(sb,"\\x06\\xA8","process\u00A0");
        string_replaceAll(sb,"\\x06\\xA9","magnetic");
        string_replaceAll(sb,"\\x06\\xAA","electron");
        string_replaceAll(sb,"\\x06\\xAB","imaging\u00A0");
        string_replaceAll(sb,"\\x06\\xAC","digitale");
        string_replaceAll(sb,"\\x06\\xAD","Objektiv");
        string_replaceAll(sb,"\\x06\\xAE","printer\u00A0");
        string_replaceAll(sb,"\\x06\\xAF","infrared");
        string_replaceAll(sb,"\\x06\\xB0","contrast");
        string_replaceAll(sb,"\\x06\\xB1","exposure");
        string_replaceAll(sb,"\\x06\\xB2","optische");
        string_replaceAll(sb,"\\x06\\xB3","scanning");
        // The U+2192 arrow and the U+00A0 spaces go in literally. No entry in this table holds '$'
        // or '\', which replaceAll would otherwise treat as a group reference or an escape.
        string_replaceAll(sb,"\\x06\\xB4","unter\u00A0\u2192\u00A0");
        string_replaceAll(sb,"\\x06\\xB5","graphics");
        string_replaceAll(sb,"\\x06\\xB6","pattern\u00A0");
        string_replaceAll(sb,"\\x06\\xB7","computer");
        string_replaceAll(sb,"\\x06\\xB8","negative");
        string_replaceAll(sb,"\\x06\\xB9","display\u00A0");
        string_replaceAll(sb,"\\x06\\xBA","spectral");
        string_replaceAll(sb,"\\x06\\xBB","printing");
        string_replaceAll(sb,"\\x06\\xBC","optical");
        string_replaceAll(sb,"\\x06\\xBD","display");
        string_replaceAll(sb,"\\x06\\xBE","feature");
        string_replaceAll(sb,"\\x06\\xBF","system\u00A0");
        string_replaceAll(sb,"\\x06\\xC0","filter\u00A0");
        string_replaceAll(sb,"\\x06\\xC1","camera\u00A0");
        string_replaceAll(sb,"\\x06\\xC2","control");
        string_replaceAll(sb,"\\x06\\xC3","imaging");
        string_replaceAll(sb,"\\x06\\xC4","effect\u00A0");
        string_replaceAll(sb,"\\x06\\xC5","Doppler");
        string_replaceAll(sb,"\\x06\\xC6","storage");
        string_replaceAll(sb,"\\x06\\xC7","signal\u00A0");
        string_replaceAll(sb,"\\x06\\xC8","spatial");
        string_replaceAll(sb,"\\x06\\xC9","optics\u00A0");
        string_replaceAll(sb,"\\x06\\xCA","picture");
        string_replaceAll(sb,"\\x06\\xCB","digital");
        string_replaceAll(sb,"\\x06\\xCC","mirror\u00A0");
        string_replaceAll(sb,"\\x06\\xCD","Fourier");
        string_replaceAll(sb,"\\x06\\xCE","device\u00A0");
        string_replaceAll(sb,"\\x06\\xCF","screen\u00A0");
        string_replaceAll(sb,"\\x06\\xD0","format\u00A0");
        string_replaceAll(sb,"\\x06\\xD1","coding\u00A0");
        string_replaceAll(sb,"\\x06\\xD2","matrix\u00A0");
        string_replaceAll(sb,"\\x06\\xD3","surface");
        string_replaceAll(sb,"\\x06\\xD4","point\u00A0");
        string_replaceAll(sb,"\\x06\\xD5","single");
        string_replaceAll(sb,"\\x06\\xD6","visual");
        string_replaceAll(sb,"\\x06\\xD7","signal");
        string_replaceAll(sb,"\\x06\\xD8","filter");
        string_replaceAll(sb,"\\x06\\xD9","color\u00A0");
        string_replaceAll(sb,"\\x06\\xDA","error\u00A0");
        string_replaceAll(sb,"\\x06\\xDB","motion");
        string_replaceAll(sb,"\\x06\\xDC","camera");
        string_replaceAll(sb,"\\x06\\xDD","linear");
        // Case is kept exactly as given, so "Kamera" here and "camera" at \xDC are different
        // outputs chosen only by the marker.
        string_replaceAll(sb,"\\x06\\xDE","Kamera");
        string_replaceAll(sb,"\\x06\\xDF","object");
        string_replaceAll(sb,"\\x06\\xE0","silver");
        string_replaceAll(sb,"\\x06\\xE1","paper\u00A0");
        string_replaceAll(sb,"\\x06\\xE2","print\u00A0");
        string_replaceAll(sb,"\\x06\\xE3","model\u00A0");
        string_replaceAll(sb,"\\x06\\xE4","plate\u00A0");
        string_replaceAll(sb,"\\x06\\xE5","image\u00A0");
        string_replaceAll(sb,"\\x06\\xE6","light\u00A0");
        string_replaceAll(sb,"\\x06\\xE7","noise\u00A0");
        string_replaceAll(sb,"\\x06\\xE8","system");
        string_replaceAll(sb,"\\x06\\xE9","screen");
        string_replaceAll(sb,"\\x06\\xEA","Filter");
        string_replaceAll(sb,"\\x06\\xEB","image");
        string_replaceAll(sb,"\\x06\\xEC","Radar");
        string_replaceAll(sb,"\\x06\\xED","phase");
        string_replaceAll(sb,"\\x06\\xEE","video");
        string_replaceAll(sb,"\\x06\\xEF","frame");
        string_replaceAll(sb,"\\x06\\xF0","eines");
        string_replaceAll(sb,"\\x06\\xF1","pixel");
        string_replaceAll(sb,"\\x06\\xF2","color");
        string_replaceAll(sb,"\\x06\\xF3","lens\u00A0");
        string_replaceAll(sb,"\\x06\\xF4","sound");
        string_replaceAll(sb,"\\x06\\xF5","Video");
        string_replaceAll(sb,"\\x06\\xF6","radar");
        string_replaceAll(sb,"\\x06\\xF7","noise");
        string_replaceAll(sb,"\\x06\\xF8","field");
        string_replaceAll(sb,"\\x06\\xF9","based");
        string_replaceAll(sb,"\\x06\\xFA","light");
        string_replaceAll(sb,"\\x06\\xFB","laser");
        string_replaceAll(sb,"\\x06\\xFC","film\u00A0");
        // This is the final pass, and nothing rescans after it. A pair made up of a leftover
        // U+0006 and an expansion whose marker's pass already ran is returned unchanged.
        string_replaceAll(sb,"\\x06\\xFD","Optik");

    // The builder's content after all 190 passes is the result, and the input String stays
    // unmodified.
    return sb.toString();
}

    // Applies String.replaceAll to the builder's whole content
    private static void string_replaceAll(StringBuilder sb, String regex, String replacement){
        // A new Pattern is compiled from the regex on each call. With 190 calls per expansion,
        // both time and temporary strings grow with the text length.
        String replaced = sb.toString().replaceAll(regex, replacement);
        // Resetting the length to zero must come before the append, or the old text would remain
        // in front of the replaced text.
        sb.setLength(0);
        sb.append(replaced);
    }
}
