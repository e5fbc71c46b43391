/*
 * Groups small data holders that feed OpenGL ES 1.0 rendering. Vertices fills parallel position
 * and normal buffers, three floats per vertex each, and a Face wraps one Vertices. Every setter in
 * Color4f goes through onChange, which Color4fBuffer overrides to rebuild a direct float buffer,
 * so its s() follows each change. Number3d rebuilds its buffer only when resetS is called. Light
 * bundles default lighting values in these types.
 */
package com.qf.math.util;

import android.opengl.GLES10;

import java.nio.FloatBuffer;

public class BaseElemPack3D {
	
	/**
	 * Each constant carries the matching GLES10 primitive mode, which glValue() returns for draw
	 * calls.
	 */
	public static enum RenderType {
		POINTS		(GLES10.GL_POINTS),
		LINES		(GLES10.GL_LINES),
		LINE_LOOP	(GLES10.GL_LINE_LOOP),
		LINE_STRIP	(GLES10.GL_LINE_STRIP),
		TRIANGLES	(GLES10.GL_TRIANGLES),
		TRIANGLE_STRIP	(GLES10.GL_TRIANGLE_STRIP),
		TRIANGLE_FAN(GLES10.GL_TRIANGLE_FAN);
		
		private final int _glValue;
		RenderType(int glValue) {
			_glValue = glValue;
		}
		
		public int glValue() {
			return _glValue;
		}
	}
	
	public static class Vertices {
		
		private short _size;
		
		private FloatBuffer _vertexs;
		private FloatBuffer _normals;
		
		private short _index;
		
		/**
		 * Allocates size*3 floats for positions and as many for normals, so size 6 gives two
		 * 18-float buffers.
		 */
		public Vertices(int size) {
			_size = (short)size;
			
			_vertexs = Utils3D.makeFloatBuffer(_size*3);
			_normals = Utils3D.makeFloatBuffer(_size*3);
			
			_index = 0;
		}
		
		/**
		 * Writes to the next free slot and returns that slot's index before advancing it, so the
		 * first call returns 0.
		 */
		public short add(float x, float y, float z, float nx, float ny, float nz) {
			setVertex(_index, x, y, z, nx, ny, nz);
			return _index++;
		}
		
		private void setVertex(int index, float x, float y, float z, float nx, float ny, float nz) {
			// Both buffers are positioned by index, so normals stay aligned with their vertices.
			_vertexs.position(index*3);
			_normals.position(index*3);
			_vertexs.put(x);
			_vertexs.put(y);
			_vertexs.put(z);
			
			_normals.put(nx);
			_normals.put(ny);
			_normals.put(nz);
		}
		
		/**
		 * Rewinds to 0 because setVertex leaves the position just after the last write.
		 */
		public FloatBuffer vertexs() {
			_vertexs.position(0);
			return _vertexs; 
		}
		public FloatBuffer normals() {
			_normals.position(0);
			return _normals;
		}
		
		public short size() {
			return _size;
		}
	}
	
	public static class Face {
		private Vertices _vertexs;
		public Face(Vertices vertexs) {
			_vertexs = vertexs;
		}
		
		public Vertices vertexs() {
			return _vertexs;
		}
		
		public void vertexs(Vertices newVertexs) {
			_vertexs = newVertexs;
		}
	}

	public static class Number3d {
		public Number3d() {
			this(0, 0, 0);
		}
		public Number3d(float x, float y, float z) {
			setAll(x, y, z);
		}
		public float x;
		public float y;
		public float z;

		public void setAll(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}
		
		/**
		 * Stays null until resetS is called, and it does not follow later changes to x, y or z.
		 */
		private FloatBuffer floatBuffer;
		
		public void resetS() {
			floatBuffer = Utils3D.arrayToFloatBuffer(x, y, z);
		}
		
		public FloatBuffer s() {
			return floatBuffer;
		}
	}
	
	/**
	 * In OpenGL's convention, a position w of 1 makes this a positional light, a cutoff of 180
	 * disables the spot cone, and attenuation (1, 0, 0) means no falloff with distance.
	 */
	public static class Light {
		
		public Light() {}
		
		public Color4fBuffer ambient	= new Color4fBuffer(0.6f, 0.6f, 0.6f, 1.0f);
		public Color4fBuffer diffuse	= new Color4fBuffer(1.0f, 1.0f, 1.0f, 1.0f);
		public Color4fBuffer specular	= new Color4fBuffer(0.0f, 0.0f, 0.0f, 1.0f);
		public Color4fBuffer emissive	= new Color4fBuffer(0.0f, 0.0f, 0.0f, 1.0f);
		
		public Color4fBuffer position	= new Color4fBuffer(0.0f, 4.0f, 6.0f, 1f);
		public Number3d direction		= new Number3d(-5.0f, -2.0f, -5.0f);
		
		public float spotCutoffAngle	= 180.0f;
		public float spotExponent		= 0f;
		
		public Number3d attenuation		= new Number3d(1, 0, 0);		
	}
	
	public static class Color4f {

		private float red;
		private float green;
		private float blue;
		private float alpha;

		public Color4f() {
			this(0f, 1f, 1f, 1f);
		}

		public Color4f(float red, float green, float blue, float alpha) {
			setAll(red, green, blue, alpha);
		}

		public void setAll(float red, float green, float blue, float alpha) {
			this.red = red;
			this.green = green;
			this.blue = blue;
			this.alpha = alpha;

			onChange();
		}

		// Called after every change of a color component
		protected void onChange() {

		}

		public float r() {
			return red;
		}

		public void r(float red) {
			this.red = red;
			onChange();
		}

		public float g() {
			return green;
		}

		public void g(float green) {
			this.green = green;
			onChange();
		}

		public float b() {
			return blue;
		}

		public void b(float blue) {
			this.blue = blue;
			onChange();
		}

		public float a() {
			return alpha;
		}

		public void a(float alpha) {
			this.alpha = alpha;
			onChange();
		}
	}
	
	public static class Color4fBuffer extends Color4f {

		public Color4fBuffer() {
			this(0f, 1f, 1f, 1f);
		}

		public Color4fBuffer(float red, float green, float blue, float alpha) {
			super(red, green, blue, alpha);
		}

		/**
		 * This also runs inside the superclass constructor through setAll, so s() is set once
		 * construction ends.
		 */
		@Override
		protected void onChange() {
			setFloatBuffer();
		}

		/**
		 * The buffer is assigned during super's constructor, and because this field has no
		 * initializer, that value is not overwritten afterward.
		 */
		private FloatBuffer floatBuffer;

		private void setFloatBuffer() {
			floatBuffer = Utils3D.arrayToFloatBuffer(r(), g(), b(), a());
		}

		public FloatBuffer s() {
			return floatBuffer;
		}
	}
}
