// Stand-in for the Zoom SDK's annotation engine (com.belrozo.annotate), not served: the drawing tools
// the annotation tips offer.
package com.belrozo.annotate;

public enum AnnoToolType {
    ANNO_TOOL_TYPE_NONE,
    ANNO_TOOL_TYPE_PEN,
    ANNO_TOOL_TYPE_MULTI_FLAT_PEN,
    ANNO_TOOL_TYPE_HIGHLIGHTER,
    ANNO_TOOL_TYPE_AUTO_LINE,
    ANNO_TOOL_TYPE_AUTO_RECTANGLE,
    ANNO_TOOL_TYPE_AUTO_ELLIPSE
}
