/*
 * A bar chart view that shows one series of values, highlights one bar and reports the value and
 * date label of a tapped bar. The constructors pass the empty barValues field to addBarData, where
 * it is skipped, and then configure barChart once. Callers supply values with addBarData, labels
 * with addLabels and dates with setDate. While animateEnabled is true, addBarData colours the bar
 * at selectedIndex with highlightColor. The first tap clears the flag, rebuilds the series in
 * barColor only, highlights the tapped bar and notifies the listener.
 */
package com.elvitec.android.health.baseview.xclcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.util.LinkedList;
import java.util.List;

import org.a.a.g;
import org.a.a.k;
import org.a.d.h;

public class HistogramView extends org.a.e.b_2 {
	
	private String logTag = "BarChart07View";
	
	private org.a.a.e barChart = new org.a.a.e();  
	
	private List<k> barSeriesData = new LinkedList<k>();  
	private List<String> chartLabels = new LinkedList<String>();  
	/**
	 * addBarData clears this list before adding, so it holds at most one series.
	 */
	private List<g> barSeries = new LinkedList<g>();  
	/**
	 * addBarData stores the caller's list here through setBarValues while animateEnabled is true.
	 * highlightAt reuses it to rebuild the series.
	 */
	private List<Double> barValues = new LinkedList<Double>();  	
	/**
	 * highlightAt indexes this list with the tapped bar's index, so it needs an entry for every
	 * bar, or get throws IndexOutOfBoundsException.
	 */
	private List<String> dateLabels = new LinkedList<String>();
	
	private int barColor = Color.rgb(252, 94, 63);
	private int highlightColor = Color.rgb(148, 205, 38);
    public boolean animateEnabled = true; 
	
	private int selectedIndex = 0;
	
	private int maxValue = 50;
	private int valueStep = 5;

	private OnBarInfoListener listener;

	/**
	 * barValues is still empty here, so addBarData adds no series.
	 */
	public HistogramView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addBarData(barValues,selectedIndex,barColor,highlightColor);
		init();
	}

	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addBarData(barValues,selectedIndex,barColor,highlightColor);
		init();
	}
	
	public HistogramView(Context context) {
		super(context);
		addBarData(barValues,selectedIndex,barColor,highlightColor);
		init();
	}

	private void init()
	{
		setupChart();
	}
   
	/**
	 * 
	 * init chart data
	 */
	private void setupChart()
	{
		try{
			
	        d();

			//加入数据
	        barChart.d(barSeries);  
	        barChart.b(chartLabels);  
	        barChart.a(barSeriesData);
	        barChart.y().b((double) maxValue);
	        barChart.y().c((double) valueStep);
	        barChart.ab().b();
	        
	        barChart.a(h.e.TICKMARKS);
	        barChart.z().i().setTextSize(10);	    
	        barChart.Q();
	        barChart.a(h.v.HORIZONTAL);
	        barChart.aa().a(5f);
	        barChart.f().a(false);
	      
	        barChart.a(new HistogramLabelCallback(this));

        barChart.Z().b();
        
        barChart.f().c(0f);
        barChart.f().d(org.a.b.b_2.a(this.getContext(), 16));
        barChart.f().b().setAlpha(255);
        barChart.f().b().setShader(null);
        barChart.f().b().setStyle(Paint.Style.FILL_AND_STROKE);
        barChart.z().g().setColor(Color.WHITE);
        barChart.z().i().setColor(Color.GRAY);
        barChart.z().i().setTextSize(org.a.b.b_2.a(this.getContext(), 8));

        barChart.y().b();
        barChart.z().k();
		  
	    } catch (Exception e) {
	         e.printStackTrace();
	    }
	}     
	
    /**
     * Example: with 4 values, selectedIndex 2 and animateEnabled true, the colours are [bar, bar,
     * highlight, bar]. With animateEnabled false, every bar gets barColor. An empty list changes
     * nothing, and the previous series stays.
     */
    public void addBarData(List<Double> barValues, int selectedIndex, int barColor, int highlightColor) {
        if (barValues.size() > 0) {
        	List<Integer> colors = new LinkedList<Integer>(); 
        	for(int i = 0;i<barValues.size();i++){
        		if(selectedIndex==i&&animateEnabled){
        			colors.add(highlightColor);
        		}else{
        			colors.add(barColor);
        		}
        	}
        	
        	if(animateEnabled){
        		setBarValues(barValues);
        	}
        	
            g barSerie = new g("keyBarData", barValues, colors,
            		Integer.valueOf(barColor));   
	        barChart.Q();		            
	        barChart.U();      
	        barChart.a(h.v.HORIZONTAL);
	          
	        barChart.a(h.e.TICKMARKS);
	        barSeries.clear();
            barSeries.add(barSerie);
        }		
    }	
    
	/**
	 * Appends to the existing labels, so calling this twice duplicates them.
	 */
	public void addLabels(LinkedList<String> labels) {
	
		for(int i =0 ;i<labels.size();i++){
			chartLabels.add(labels.get(i));
		}
	}    
	
	/**
	 * The step is always the field valueStep (5), never a caller-supplied value.
	 */
	public void setAxisRange(double min, double max) {
		barChart.y().b(max);
		barChart.y().c((double) valueStep);
	}
	
	/**
	 * 时间轴数据，用于点击点后回传点数据
	 * @param date
	 */
	public void setDate(List<String> date) {
		// Keeps the caller's list itself, not a copy, and highlightAt indexes it later.
		dateLabels = date;
	}
    
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    super.onSizeChanged(w, h, oldw, oldh);
	    barChart.h(w, h);
	    
	} 
    
	    
    @Override
    public void a(Canvas canvas){
		// The chart bounds come from the layout params on each draw, so a 300x200 layout gives
		// 290x190.
		try{
			 
	        //图表的位置
	       barChart.c(
	        		  0f,
	        		  0f,	        		  
	        		  this.getLayoutParams().width - 10,
	        		  this.getLayoutParams().height - 10
	        ); 
	        barChart.b(0f, 20f, 10f, 40f);	        
	        
	        barChart.b(canvas);
			 
		 }  catch (Exception e) {
		         Log.e(logTag, e.toString());
		 }              	        
	   }
    
    @Override
    public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}
    
    /**
     * Returns true for every event so the view keeps receiving the gesture until ACTION_UP. Only
     * the release triggers hit testing.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP)
			highlightAt(event.getX(), event.getY());
		
		return true;
	}  

	/**
	 * Gets input from clicks to know which bar is clicked then set the bar to highlighted color
	 * 根据点击的位置获取到点击的坐标
	 * @param x
	 * @param y
	 */
	public void highlightAt(float x, float y){
		if (barChart.S()) {
			
			org.a.c.a.b_2 barClicked = barChart.a(x, y);
			
			if (barClicked != null) {
				// The hit value is converted with intValue before it is sent to the listener as a
				// string.
				int selected = barSeries.get(barClicked.g()).b().get(barClicked.h()).intValue();
				// Only the first tap takes this branch. Clearing the flag first makes the rebuild
				// colour every bar with barColor.
				if(animateEnabled){
					animateEnabled = false;
	        		addBarData(barValues,selectedIndex,barColor,highlightColor);
				}
				highlightBar(barClicked);
				invalidate();
				if (listener != null) {
					// The date passed to the listener is the one at the same index as the tapped
					// bar.
					listener.onBarInfo(Integer.toString(selected), dateLabels.get(barClicked.h()));
				}
			}
		}
	}
	
	/**
	 * Sets the chart's paint to a fully opaque fill in highlightColor for the tapped bar.
	 */
	private void highlightBar(org.a.c.a.b_2 rectF) {

		barChart.a(rectF.e());
		barChart.X().setStyle(Paint.Style.FILL);
		barChart.X().setColor(highlightColor);
		barChart.X().setAlpha(255);
	}

	
	/**
	 * Replaces any earlier listener, and null stops the callbacks.
	 */
	public void setInfo(OnBarInfoListener listener) {
		this.listener = listener;
	}     
    
    /**
     * Stores the reference itself, so later changes to the caller's list show up when highlightAt
     * rebuilds the series.
     */
    public void setBarValues(List<Double> barValues) {
		this.barValues = barValues;
	}
}
