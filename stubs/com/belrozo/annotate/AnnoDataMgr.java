// Stand-in for the Zoom SDK's annotation engine (com.belrozo.annotate), not served: the tool and colour
// currently drawn with.
package com.belrozo.annotate;

public class AnnoDataMgr {
    private AnnoToolType curToolType = AnnoToolType.ANNO_TOOL_TYPE_NONE;
    private int curToolColor;

    AnnoDataMgr(int curToolColor) {
        this.curToolColor = curToolColor;
    }

    public AnnoToolType getCurToolType() {
        return curToolType;
    }

    public void setCurToolType(AnnoToolType curToolType) {
        this.curToolType = curToolType;
    }

    public int getCurToolColor() {
        return curToolColor;
    }

    public void setCurToolColor(int curToolColor) {
        this.curToolColor = curToolColor;
    }
}
