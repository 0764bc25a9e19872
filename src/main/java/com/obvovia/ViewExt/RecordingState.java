/*
 * Mutable float values (baseline, amplitude, peak, decay and smoothing) for one RecodingImage.
 * Each starts at 0 until set, and smoothing has a setter but no getter here.
 */
package com.obvovia.ViewExt;

class RecordingState {

	float baseline;
	float amplitude;
	float peak;
	float decay;
	float smoothing;
	final RecodingImage image;

	RecordingState(RecodingImage image) {

		this.image = image;
	}

	public float getAmplitude() {
		return amplitude;
	}

	public void setAmplitude(float amplitude) {
		this.amplitude = amplitude;
	}

	public float getBaseline() {
		return baseline;
	}

	public void setBaseline(float baseline) {
		this.baseline = baseline;
	}

	public float getPeak() {
		return peak;
	}

	public void setPeak(float peak) {
		this.peak = peak;
	}

	public float getDecay() {
		return decay;
	}

	public void setDecay(float decay) {
		this.decay = decay;
	}

	public void setSmoothing(float smoothing) {
		this.smoothing = smoothing;
	}

}
