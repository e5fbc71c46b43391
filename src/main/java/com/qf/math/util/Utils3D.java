/*
 * Helpers for building OpenGL-ready geometry and colors. Arrays become direct buffers in native
 * byte order. Faces are written into a Vertices as separate triangles that share one normal. Shape
 * ids are split into a type and a count to build display names, and getRandColor picks from a
 * fixed palette of component levels.
 */
package com.qf.math.util;

import com.qf.math.util.BaseElemPack3D.Color4fBuffer;
import com.qf.math.util.BaseElemPack3D.Face;
import com.qf.math.util.BaseElemPack3D.Number3d;
import com.qf.math.util.BaseElemPack3D.Vertices;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

public class Utils3D {
	
	/**
	 * Shape type codes as read by typeFromId from bits 8 to 11 of an id.
	 */
	public static final int PYRAMID	= 3;
	public static final int CYLINDER= 2;
	public static final int CUBOID	= 1;
	
	public static final int SPHERE	= 4;
	
	/**
	 * Each entry is a component level from 0 to 3 that is later divided by 3, and every row sums
	 * to 5.
	 */
	public static final int[][] color = {
		{0, 3, 2},
		{0, 2, 3},
		{1, 3, 1},
		{1, 2, 2},
		{1, 1, 3},
		{2, 3, 0},
		{2, 2, 1},
		{2, 1, 2},
		{2, 0, 3},
		{3, 2, 0},
		{3, 1, 1},
		{3, 0, 2}
	};
	
	public static FloatBuffer arrayToFloatBuffer(float ...array) {
		FloatBuffer fb = makeFloatBuffer(array.length);
		fb.put(array);
		// Rewinds so that readers start at the first element.
		fb.position(0);
		return fb;
	}
	
	public static FloatBuffer makeFloatBuffer(int size) {
		// Four bytes per float, in native order as OpenGL expects.
		ByteBuffer bb = ByteBuffer.allocateDirect(size*4);
		bb.order(ByteOrder.nativeOrder());
		return bb.asFloatBuffer();
	}
	
	public static ShortBuffer arrayToShortBuffer(short[] array) {
		ShortBuffer sb = makeShortBuffer(array.length);
		sb.put(array);
		sb.position(0);
		return sb;
	}
	
	public static ShortBuffer makeShortBuffer(int size) {
		// Two bytes per short.
		ByteBuffer bb = ByteBuffer.allocateDirect(size*2);
		bb.order(ByteOrder.nativeOrder());
		return bb.asShortBuffer();
	}
	
	public static Face makeRectFace(Number3d lt/*u-l*/, Number3d rt/*u-r*/, Number3d lb/*c-l*/, Number3d rb/*c-r*/, Number3d n) {
		
		// Six slots, because the rectangle is written as two triangles.
		Vertices vertices = new Vertices(6);
		
		addRectFace(vertices, lt, rt, lb, rb, n);
		
		return new Face(vertices);
	}
	
	public static Face makeTriangleFace(Number3d t, Number3d lb, Number3d rb, Number3d n) {
		
		Vertices vertices = new Vertices(3);
		
		addTriangleFace(vertices, t, lb, rb, n);
		
		return new Face(vertices);
	}
	
	/**
	 * Emits the triangles lt-rt-rb and rb-lb-lt, both with normal n, which adds six vertices along
	 * the shared rt-lb diagonal.
	 */
	public static void addRectFace(Vertices vertices, Number3d lt, Number3d rt, Number3d lb, Number3d rb, Number3d n) {
	
		vertices.add(lt.x, lt.y, lt.z, n.x, n.y, n.z);// u-l
		vertices.add(rt.x, rt.y, rt.z, n.x, n.y, n.z);// u-r
		vertices.add(rb.x, rb.y, rb.z, n.x, n.y, n.z);// c-r
		
		vertices.add(rb.x, rb.y, rb.z, n.x, n.y, n.z);// c-r
		vertices.add(lb.x, lb.y, lb.z, n.x, n.y, n.z);// c-l
		vertices.add(lt.x, lt.y, lt.z, n.x, n.y, n.z);// u-l
	}
	
	/**
	 * Writes top, then right-bottom, then left-bottom, and this order sets the triangle's winding.
	 */
	public static void addTriangleFace(Vertices vertices, Number3d t, Number3d lb, Number3d rb, Number3d n) {
	
		vertices.add(t.x, t.y, t.z, n.x, n.y, n.z);// top
		vertices.add(rb.x, rb.y, rb.z, n.x, n.y, n.z);// c-r
		vertices.add(lb.x, lb.y, lb.z, n.x, n.y, n.z);// c-l
	}
	
	public static int typeFromId(int id) {
		// Keeps bits 8 to 11 as the type, so id 0x0305 gives type 3.
		int tid = (id&0x0f00);
		return (tid>>8);
	}
	
	public static String typeNameFromId(int id) {
		String result;
		int tid = typeFromId(id);
		switch (tid) {
		// For these two types the low byte is the count, so id 0x0305 gives a name starting with
		// 5.
		case PYRAMID: result = (id&0x00ff) + "棱锥"; break;
		case CYLINDER: result = (id&0x00ff) + "棱柱"; break;
		default: result = typeName(tid);
		}
		return result;
	}
	
	public static String typeName(int type) {
		String result;
		switch (type) {
		case PYRAMID: result = "锥体　　(N棱锥)"; break;
		case CYLINDER: result = "柱体　　(N棱柱)"; break;
		case CUBOID: result = "长方体"; break;
		case SPHERE: result = "球体"; break;
		default: result = "不明　　(出错)";
		}
		return result;
	}
	
	public static Color4fBuffer getRandColor() {
		
		Random random = new Random();
		int i = random.nextInt(color.length);
		
		int x = color[i][0];
		int y = color[i][1];
		int z = color[i][2];
		
		// Levels map to 0, 1/3, 2/3 or 1, so row {0, 3, 2} gives about (0, 1, 0.667).
		float r = x/3f;
		float g = y/3f;
		float b = z/3f;
		
		return new Color4fBuffer(r, g, b, 1f);
	}
}
