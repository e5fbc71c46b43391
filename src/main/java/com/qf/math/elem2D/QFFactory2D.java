/*
 * Builds the 2D shape that a tap creates, chosen by the mode constants, and records each finished
 * shape as an undo step on the view's step list. createItem returns a QFPack2D pairing the new
 * object with the point that later dragging should move. Single-tap shapes are finished and
 * recorded immediately. Polygons, ellipses, hyperbolas and parabolas need several taps, so the
 * unfinished shape is kept in onCreateObject between calls, and only its newest point is returned
 * until it completes; lostFocus discards an unfinished one. getType and getQFClass map shapes to
 * numeric type codes and back.
 */
package com.qf.math.elem2D;

import com.qf.math.util.QFPack2D;
import com.qf.math.util.QFSteps;
import com.qf.math.view.QFView2D;

public class QFFactory2D {
    /**
     * Mode codes accepted by createItem. For the matching class, getType returns each mode plus
     * one, so ZELLIPSE (7) corresponds to type 8.
     */
    public static final int ZPOINT = 0;
    public static final int ZLINE = 1;
    public static final int ZRECT = 2;
    public static final int ZTRIANGLE = 3;
    public static final int ZCIRCLE = 4;
    public static final int ZPOLYGON = 5;
    public static final int ZPATH = 6;
    public static final int ZELLIPSE = 7;
    public static final int ZHYPERBOLA = 8;
    public static final int ZPARABOLA = 9;
    public static final int ZFUNCTION = 10;

    /**
     * The shape still being built across several createItem calls, or null when none is in
     * progress. Only one can exist at a time, and the next call must pass the same mode, because
     * that case casts onCreateObject to its own class.
     */
    public QFObject2D onCreateObject = null;

    /**
     * In every case the undo step removes whatever is currently the last child of the view's
     * mainObject and kills it, so it relies on the shape being last when undone. Redo revives the
     * captured shape and appends it again.
     */
    public QFPack2D createItem(int mode, float x, float y) {
        QFPack2D result;
        switch (mode) {
            case ZPOINT: {
                // A lone point is its own drag handle.
                final QFPoint2D tag = new QFPoint2D(x, y);
                QFSteps.QFIStep step = new QFSteps.QFIStep() {
                    @Override
                    public void undo() {
                        QFObject2D mainObject = QFView2D.zView.mainObject;
                        mainObject.removeChild(mainObject.getChildCount() - 1).kill();
                    }

                    @Override
                    public void redo() {
                        QFObject2D mainObject = QFView2D.zView.mainObject;
                        tag.revive();
                        mainObject.addChilds(tag);
                    }
                };
                QFView2D.zView.zSteps.add(step);
                result = new QFPack2D(tag, tag);
                break;
            }
            case ZLINE: {
                // The line starts with both ends at the tap, and the second end is returned for
                // dragging.
                QFPoint2D dragPoint = new QFPoint2D(x, y);
                final QFLine2D tag = new QFLine2D(new QFPoint2D(x, y), dragPoint);
                QFSteps.QFIStep step = new QFSteps.QFIStep() {
                    @Override
                    public void undo() {
                        QFObject2D mainObject = QFView2D.zView.mainObject;
                        mainObject.removeChild(mainObject.getChildCount() - 1).kill();
                    }

                    @Override
                    public void redo() {
                        QFObject2D mainObject = QFView2D.zView.mainObject;
                        tag.revive();
                        mainObject.addChilds(tag);
                    }
                };
                QFView2D.zView.zSteps.add(step);
                result = new QFPack2D(tag, dragPoint);
                break;
            }
            case ZRECT: {
                final QFRect2D tag = new QFRect2D(x, y);
                // The drag handle is the first child of the rectangle's third child.
                QFPoint2D dragPoint = (QFPoint2D) tag.getChild(2).getChild(0);
                QFSteps.QFIStep step = new QFSteps.QFIStep() {
                    @Override
                    public void undo() {
                        QFObject2D mainObject = QFView2D.zView.mainObject;
                        mainObject.removeChild(mainObject.getChildCount() - 1).kill();
                    }

                    @Override
                    public void redo() {
                        QFObject2D mainObject = QFView2D.zView.mainObject;
                        tag.revive();
                        mainObject.addChilds(tag);
                    }
                };
                QFView2D.zView.zSteps.add(step);
                result = new QFPack2D(tag, dragPoint);
                break;
            }
            case ZTRIANGLE: {
                // map is handed to the triangle constructor; the handle returned at the end is
                // map's first child after construction.
                QFObject2D map = new QFObject2D();
                final QFTriangle2D tag = new QFTriangle2D(x, y, map);
                QFSteps.QFIStep step = new QFSteps.QFIStep() {
                    @Override
                    public void undo() {
                        QFObject2D mainObject = QFView2D.zView.mainObject;
                        mainObject.removeChild(mainObject.getChildCount() - 1).kill();
                    }

                    @Override
                    public void redo() {
                        QFObject2D mainObject = QFView2D.zView.mainObject;
                        tag.revive();
                        mainObject.addChilds(tag);
                    }
                };
                QFView2D.zView.zSteps.add(step);
                result = new QFPack2D(tag, map.getChild(0));
                break;
            }
            case ZCIRCLE: {
                final QFCircle2D tag = new QFCircle2D(x, y);
                QFSteps.QFIStep step = new QFSteps.QFIStep() {
                    @Override
                    public void undo() {
                        QFObject2D mainObject = QFView2D.zView.mainObject;
                        mainObject.removeChild(mainObject.getChildCount() - 1).kill();
                    }

                    @Override
                    public void redo() {
                        QFObject2D mainObject = QFView2D.zView.mainObject;
                        tag.revive();
                        mainObject.addChilds(tag);
                    }
                };
                QFView2D.zView.zSteps.add(step);
                // The circle's second child serves as the drag handle.
                result = new QFPack2D(tag, tag.getChild(1));
                break;
            }
            case ZPOLYGON: {
                QFObject2D tagMap;
                QFSteps.QFIStep step;
                // The first tap starts a polygon and returns it, so the caller receives the
                // object. Later taps either close the polygon or add a vertex.
                if (onCreateObject == null) {
                    QFPolygon2D tagCreate = new QFPolygon2D(x, y);
                    onCreateObject = tagCreate;
                    result = new QFPack2D(tagCreate, tagCreate.lastPoint);
                } else {
                    QFPolygon2D tagBuild = (QFPolygon2D) onCreateObject;
                    tagMap = new QFObject2D();
                    // When the tap hits the polygon, tested with tagMap, the polygon is finalised,
                    // the in-progress slot is cleared, and only then is an undo step recorded.
                    // Otherwise the tap becomes a new vertex.
                    if (tagBuild.hit(x, y, tagMap)) {
                        tagBuild.createOK();
                        onCreateObject = null;
                        final QFPolygon2D tag = tagBuild;
                        step = new QFSteps.QFIStep() {
                            @Override
                            public void undo() {
                                QFObject2D mainObject = QFView2D.zView.mainObject;
                                mainObject.removeChild(mainObject.getChildCount() - 1).kill();
                            }

                            @Override
                            public void redo() {
                                QFObject2D mainObject = QFView2D.zView.mainObject;
                                tag.revive();
                                mainObject.addChilds(tag);
                            }
                        };
                        QFView2D.zView.zSteps.add(step);
                    } else tagBuild.addNextPoint(x, y);
                    // Later taps return a null object, so the caller receives only the point to
                    // drag.
                    result = new QFPack2D(null, tagBuild.lastPoint);
                }
                break;
            }
            case ZPATH: {
                QFObject2D map = new QFObject2D();
                final QFPath2D tag = new QFPath2D(x, y, map);
                QFSteps.QFIStep step = new QFSteps.QFIStep() {
                    @Override
                    public void undo() {
                        QFObject2D mainObject = QFView2D.zView.mainObject;
                        mainObject.removeChild(mainObject.getChildCount() - 1).kill();
                    }

                    @Override
                    public void redo() {
                        QFObject2D mainObject = QFView2D.zView.mainObject;
                        tag.revive();
                        mainObject.addChilds(tag);
                    }
                };
                QFView2D.zView.zSteps.add(step);
                result = new QFPack2D(tag, map.getChild(0));
                break;
            }
            case ZELLIPSE: {
                // The first tap places the first focus through the (x,y) constructor and returns
                // the new ellipse.
                if (onCreateObject == null) {
                    QFEllipse2D tagCreate = new QFEllipse2D(x, y);
                    onCreateObject = tagCreate;
                    result = new QFPack2D(tagCreate, tagCreate.getChild(0));
                } else {
                    QFEllipse2D tagBuild = (QFEllipse2D) onCreateObject;
                    // addPoint appends the second focus and then the point on the curve, and the
                    // returned handle is the newest child. Example: tap 2 leaves two children and
                    // the shape stays pending; tap 3 makes three, which completes the shape and
                    // records the step.
                    tagBuild.addPoint(x, y);
                    QFObject2D tagPoint = tagBuild.getChild(tagBuild.getChildCount() - 1);
                    if (tagBuild.getChildCount() >= 3) {
                        onCreateObject = null;
                        final QFEllipse2D tag = tagBuild;
                        QFSteps.QFIStep step = new QFSteps.QFIStep() {
                            @Override
                            public void undo() {
                                QFObject2D mainObject = QFView2D.zView.mainObject;
                                mainObject.removeChild(mainObject.getChildCount() - 1).kill();
                            }

                            @Override
                            public void redo() {
                                QFObject2D mainObject = QFView2D.zView.mainObject;
                                tag.revive();
                                mainObject.addChilds(tag);
                            }
                        };
                        QFView2D.zView.zSteps.add(step);
                    }
                    result = new QFPack2D(null, tagPoint);
                }
                break;
            }
            case ZHYPERBOLA: {
                // Same three-tap flow as the ellipse, finishing at three children.
                if (onCreateObject == null) {
                    QFHyperbola2D tagCreate = new QFHyperbola2D(x, y);
                    onCreateObject = tagCreate;
                    result = new QFPack2D(tagCreate, tagCreate.getChild(0));
                } else {
                    QFHyperbola2D tagBuild = (QFHyperbola2D) onCreateObject;
                    tagBuild.addPoint(x, y);
                    QFObject2D tagPoint = tagBuild.getChild(tagBuild.getChildCount() - 1);
                    if (tagBuild.getChildCount() >= 3) {
                        onCreateObject = null;
                        final QFHyperbola2D tag = tagBuild;
                        QFSteps.QFIStep step = new QFSteps.QFIStep() {
                            @Override
                            public void undo() {
                                QFObject2D mainObject = QFView2D.zView.mainObject;
                                mainObject.removeChild(mainObject.getChildCount() - 1).kill();
                            }

                            @Override
                            public void redo() {
                                QFObject2D mainObject = QFView2D.zView.mainObject;
                                tag.revive();
                                mainObject.addChilds(tag);
                            }
                        };
                        QFView2D.zView.zSteps.add(step);
                    }
                    result = new QFPack2D(null, tagPoint);
                }
                break;
            }
            case ZPARABOLA: {
                if (onCreateObject == null) {
                    QFParabola2D tagCreate = new QFParabola2D(x, y);
                    onCreateObject = tagCreate;
                    result = new QFPack2D(tagCreate, tagCreate.getChild(0));
                } else {
                    QFParabola2D tagBuild = (QFParabola2D) onCreateObject;
                    tagBuild.addPoint(x, y);
                    QFObject2D tagPoint = tagBuild.getChild(tagBuild.getChildCount() - 1);
                    // A parabola finishes at two points, one fewer than the ellipse and hyperbola.
                    if (tagBuild.getChildCount() >= 2) {
                        onCreateObject = null;
                        final QFParabola2D tag = tagBuild;
                        QFSteps.QFIStep step = new QFSteps.QFIStep() {
                            @Override
                            public void undo() {
                                QFObject2D mainObject = QFView2D.zView.mainObject;
                                mainObject.removeChild(mainObject.getChildCount() - 1).kill();
                            }

                            @Override
                            public void redo() {
                                QFObject2D mainObject = QFView2D.zView.mainObject;
                                tag.revive();
                                mainObject.addChilds(tag);
                            }
                        };
                        QFView2D.zView.zSteps.add(step);
                    }
                    result = new QFPack2D(null, tagPoint);
                }
                break;
            }
            default:
                // Unknown modes yield a pack built with no arguments, and no step is recorded.
                result = new QFPack2D();
        }
        return result;
    }

    /**
     * Discards an unfinished multi-tap shape: it is killed, removed from mainObject, and the slot
     * is cleared so the next tap starts a new shape. No undo step exists for it, since steps are
     * only added on completion.
     */
    public void lostFocus() {
        if (onCreateObject != null) {
            onCreateObject.kill();
            QFView2D.zView.mainObject.removeChild(onCreateObject);
            onCreateObject = null;
        }
    }

    public static int getType(QFObject2D obj) {
        // The first matching instanceof wins, so a class that extends another listed class must be
        // tested before it. Anything unlisted, including null, gives 0.
        return obj instanceof QFPoint2D ? 1
                : obj instanceof QFLine2D ? 2
                : obj instanceof QFRect2D ? 3
                : obj instanceof QFTriangle2D ? 4
                : obj instanceof QFCircle2D ? 5
                : obj instanceof QFPolygon2D ? 6
                : obj instanceof QFPath2D ? 7
                : obj instanceof QFEllipse2D ? 8
                : obj instanceof QFHyperbola2D ? 9
                : obj instanceof QFParabola2D ? 10
                : obj instanceof QFFunction2D ? 11
                : 0;
    }

    /**
     * Inverse of getType; for example, code 8 gives QFEllipse2D.class. Code 0 and any other
     * unknown code fall back to QFObject2D.class, so the round trip holds only for codes 1 to 11.
     */
    public static Class<? extends  QFObject2D> getQFClass(int type) {
        Class<? extends QFObject2D> tag;
        switch (type) {
            case 1:
                tag = QFPoint2D.class;
                break;
            case 2:
                tag = QFLine2D.class;
                break;
            case 3:
                tag = QFRect2D.class;
                break;
            case 4:
                tag = QFTriangle2D.class;
                break;
            case 5:
                tag = QFCircle2D.class;
                break;
            case 6:
                tag = QFPolygon2D.class;
                break;
            case 7:
                tag = QFPath2D.class;
                break;
            case 8:
                tag = QFEllipse2D.class;
                break;
            case 9:
                tag = QFHyperbola2D.class;
                break;
            case 10:
                tag = QFParabola2D.class;
                break;
            case 11:
                tag = QFFunction2D.class;
                break;
            default:
                tag = QFObject2D.class;
        }
        return tag;
    }
}
