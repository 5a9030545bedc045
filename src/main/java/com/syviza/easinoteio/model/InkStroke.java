/*
 * Models one pen stroke: an id, a stroke kind, an ARGB color, a thickness and an array of
 * StylusPoint objects, of which only the first pointCount count. getItem turns it into an "Ink"
 * item with those values as attributes and the non-eraser points as "Points" children. clone gives
 * an independent copy.
 */
package com.syviza.easinoteio.model;

import android.graphics.Color;

import com.syviza.easinoteio.item.ItemProvider;
import com.syviza.easinoteio.item.NoteItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 笔迹数据
 * 封装 inkstroke StAX定义
 */
public class InkStroke implements ItemProvider, Serializable, Cloneable {

    public String id;                   //id
    public StrokeType type;             //笔迹种类
    public StylusPoint[] points;        //笔迹点数组
    public int color;                   //笔迹颜色
    public float thickness;             //笔迹粗细
    public int pointCount;              //笔迹点数量

    /**
     * Leaves type null, so type must be set before getItem is called.
     */
    public InkStroke() {
    }

    /**
     * 笔迹类型
     */
    public enum StrokeType {
        PENCIL("HardPenStroke")
        , PRESSURE_PENCIL("PressurePenStroke")
        ;

        private String label;

        private StrokeType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Constructor
     * @param id 笔迹id
     */
    public InkStroke(String id) {
        this.id = id;
        type = StrokeType.PENCIL;
        // Defaults are hard pen, white, thickness 2 and no points, so getItem returns null until
        // pointCount is raised.
        color = Color.WHITE;
        thickness = 2;
        pointCount = 0;
    }

    @Override
    public InkStroke clone() throws CloneNotSupportedException {
        // Copies only the first pointCount points (at most the array length), each cloned, so
        // editing the copy never touches this stroke's points.
        InkStroke ink = new InkStroke();
        ink.id = id;
        ink.type = type;
        ink.color = color;
        ink.thickness = thickness;
        ink.pointCount = pointCount;
        int count = (points != null && pointCount > points.length) ? points.length : pointCount;
        ink.points = new StylusPoint[count];
        for (int i = 0; i < count; i++) {
            ink.points[i] = points[i].clone();
        }
        return ink;
    }

    /**
     * 使内部数据列表符合文档规范输出
     */
    @Override
    public NoteItem getItem() {
        // A stroke with no counted points produces no element; Slide2 drops null items.
        if (pointCount <= 0) {
            return null;
        }

        NoteItem item = new NoteItem();
        item.uuid = id;
        item.name = "Ink";
        item.attributes.put("Id", id);
        item.attributes.put("InkType", type.getLabel());
        // Masking with 0xFFFFFFFF leaves all 32 bits as they are; the eight hex digits include
        // alpha, so Color.WHITE becomes "#FFFFFFFF".
        String colorStr = String.format("#%08X", (0xFFFFFFFF & color));
        item.attributes.put("ForegroundColor", colorStr.toUpperCase());
        item.attributes.put("Thickness", thickness + "");
        // pointCount is clamped to the array length, and the change stays on this object, so later
        // calls see the smaller count.
        if (pointCount > points.length) {
            pointCount = points.length;
        }
        ArrayList<NoteItem> items = new ArrayList<>();
        for (int i = 0; i < pointCount; i ++) {
            // Eraser points are skipped, so the Points list can be shorter than pointCount.
            if (points[i].isEraser) {
                continue;
            }

            items.add(points[i].getItem());
        }
        item.children.put("Points", items);
        return item;
    }
}
