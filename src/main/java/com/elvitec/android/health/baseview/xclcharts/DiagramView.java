/*
 * A two-layer chart view that builds a bar chart and a line chart, configures both once during
 * construction and draws them on the same canvas, the bar chart first and the line chart over it.
 * Each constructor converts its size constants through org.a.b.b_2 before the configure methods
 * run, and those methods read the converted values. Callers then add ring series with
 * addRingSeries, axis labels with setChartLabels and y-axis ranges with the setters. The setters
 * act on barChart only. onSizeChanged passes each new view size to both charts.
 */
package com.elvitec.android.health.baseview.xclcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.a.a.ae;
import org.a.a.af;
import org.a.d.e.k;
import org.a.d.g;
import org.a.d.h;

public class DiagramView extends BaseChartView {

	private final String logTag = "DiagramView";
	/**
	 * The bar chart is drawn first in a(Canvas), so the line chart paints over it. The configure
	 * step, addLabeledPoint and all three range setters act on this object.
	 */
	private org.a.a.c_2 barChart = new org.a.a.c_2();
	/**
	 * Only addRingSeries appends to this list, and nothing clears it, so each call adds up to
	 * three more series after the earlier ones.
	 */
	private LinkedList<org.a.a.d_2> ringSeriesList = new LinkedList<org.a.a.d_2>();  
 	
	private ae lineChart = new ae();  
	/**
	 * The list is handed to lineChart in configureLineChart, but nothing in this class adds to it.
	 */
	private LinkedList<af> lineSeriesList = new LinkedList<af>();  
		
	private LinkedList<String> chartLabels = new LinkedList<String>();  
	/**
	 * These three lists start empty and are passed to addRingSeries by the two- and three-argument
	 * constructors. Its size checks skip empty lists, so no series exists right after
	 * construction.
	 */
	private LinkedList<Double> dataValues = new LinkedList<Double>();
	private LinkedList<Double> dataValuesB = new LinkedList<Double>();
	private LinkedList<Double> dataValuesC = new LinkedList<Double>();

    /**
     * These fields hold their defaults (0 and null) when the constructors pass them to
     * addRingSeries, and they have no effect because the lists are empty.
     */
    private int seriesValueA,seriesValueB,seriesValueC;
    private String labelA,labelB,labelC;
    private int seriesColorA,seriesColorB,seriesColorC;
    
	/**
	 * Both configure methods use these as the initial y-axis values: a maximum of 50 and a step of
	 * 5.
	 */
	private int maxValue = 50;
	private int valueStep = 5;
	private int labelTextSize = 12;
	/**
	 * initDimensions replaces the 70 with a converted 55 before any drawing happens.
	 */
	private int leftMargin = 70;
	private int labelMargin=10;//lable与y轴之间的空白
	private int dataLabelOffset=-15;//数据标签偏移量
	/**
	 * initDimensions fills these, and setRangeWithLines compares their product with 960*400.
	 */
	private int screenWidth=0,screenHeight=0;//屏幕宽度，高度
	private int ringPadding =5;//环与环之间的边距
	private int axisPadding =5;//环与y轴之间的边距
	private int axisLabelOffset =10;//axis与y轴之间的边距
	    
    /**
     * This constructor skips addRingSeries, but with empty lists that call adds nothing, so all
     * three constructors end in the same state.
     */
    public DiagramView(Context context) {
        super(context);
       
        initDimensions();
    }
    
    public DiagramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs before initDimensions, so any series built here would still use the
        // unconverted text size and paddings.
        addRingSeries(dataValues, dataValuesB, dataValuesC,   labelA, labelB, labelC, seriesValueA, seriesValueB, seriesValueC,seriesColorA,seriesColorB,seriesColorC);
        initDimensions();
    }
    
    public DiagramView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addRingSeries(dataValues, dataValuesB, dataValuesC,   labelA, labelB, labelC, seriesValueA, seriesValueB, seriesValueC,seriesColorA,seriesColorB,seriesColorC);
        initDimensions();
    }    

    /**
     * Must run before configureBarChart and configureLineChart, which read labelTextSize,
     * labelMargin and axisLabelOffset. labelTextSize is converted from its own current value, so
     * calling this a second time would convert the value again.
     */
    private void initDimensions() {
    	labelTextSize = org.a.b.b_2.a(this.getContext(), labelTextSize);
    	leftMargin = org.a.b.b_2.a(this.getContext(), 55);
    	labelMargin = org.a.b.b_2.a(this.getContext(), 15);
    	dataLabelOffset  = org.a.b.b_2.a(this.getContext(), -15);
    	//获取屏幕尺寸
    	screenWidth=org.a.b.b_2.b(this.getContext());
    	screenHeight=org.a.b.b_2.c(this.getContext());
    	
    	ringPadding =org.a.b.b_2.a(this.getContext(), -1);//环与环之间有一个像素的间距
    	axisPadding =org.a.b.b_2.a(this.getContext(), 3);//分界线与内环之间有3个像素的间距
    	axisLabelOffset  = org.a.b.b_2.a(this.getContext(), 10);//axis与y轴之间的边距
    	
    	configureBarChart();
    	configureLineChart();
    	
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    super.onSizeChanged(w, h, oldw, oldh);
	    barChart.h(w, h);
	    lineChart.h(w, h);
	} 
	
	private void configureBarChart()
	{	
		try{
	 
		    // Only elements 1 and 3 of the returned array are used. The left and right values are
		    // replaced by converted 40s.
		    int[] padding = getBarLnDefaultSpadding();	
		    float left = org.a.b.b_2.a(this.getContext(), 40);	    
		    float right = org.a.b.b_2.a(this.getContext(), 40);	   			    
            barChart.b(left, padding[1], right, padding[3]);	    
            
		    barChart.a(chartLabels);
	        barChart.b(ringSeriesList);
	        
	        barChart.a(h.v.HORIZONTAL);
	        barChart.y().b((double) maxValue);
	        barChart.aM();
	        barChart.y().c((double) valueStep);
	        barChart.y().i().setTextSize(labelTextSize);
	        barChart.z().i().setTextSize(labelTextSize);
	        barChart.z().a(h.ag.BOTTOM);
	        barChart.z().c(axisLabelOffset);
	        barChart.y().i().setColor(Color.BLACK);
	        barChart.z().i().setColor(Color.BLACK);	 	 
	        
	        barChart.Z().j().setTextSize(labelTextSize);
	        barChart.Z().a(h.o.CENTER);
	        barChart.Z().e(labelMargin);

	         //定制轴线
	         k linePaint =  barChart.ab();
	         linePaint.a();
	         linePaint.d();
	         linePaint.m().setStrokeWidth(0.01f);
	         linePaint.m().setColor(Color.rgb(211, 209, 209)); 
	         linePaint.b(h.t.DASH); 	 
	         linePaint.n().setStrokeWidth(0.01f);
	         linePaint.n().setColor(Color.rgb(211, 209, 209)); 
	         linePaint.a(h.t.DASH); 

	         barChart.y().g().setStrokeWidth(2f);
	         // The x-axis line width copies the 0.01 width just given to the dashed grid paint.
	         barChart.z().g().setStrokeWidth(linePaint.m().getStrokeWidth() );	       
	         barChart.y().g().setColor(Color.parseColor("#5492C1") );
	         barChart.y().h().setColor(Color.BLACK);
	         
	         barChart.ay();
	         barChart.z().g().setColor(Color.rgb(68, 136, 187));
	        	
		 } catch (Exception e) {
			 e.printStackTrace();
	         Log.e(logTag, e.toString());
		 }         	
	}  
	
    /**
     * Each non-empty list becomes one series, in the order A, B, C. For example, if A and C have
     * values and B is empty, two series are appended: A and then C. Series already in
     * ringSeriesList stay, so repeated calls keep adding rings.
     */
    public void addRingSeries(LinkedList<Double> dataValuesA,LinkedList<Double> dataValuesB,LinkedList<Double> dataValuesC,
                       String labelA,String labelB,String labelC,
                       int seriesValueA,int seriesValueB,int seriesValueC,
                       int seriesColorA,int seriesColorB,int seriesColorC){
    	//添加系列
        if (dataValuesA.size() > 0) {
        	org.a.a.d_2 series = new org.a.a.d_2(labelA,dataValuesA,seriesValueA,seriesColorA); 	
        	series.o().setColor(Color.rgb(83, 148, 235));
        	series.b(true);
        	series.s().a(h.p.TEXT);
        	series.a(h.l.RING);
            series.k().d().b(Color.WHITE);
        	series.o().setColor(Color.BLACK);
        	series.o().setTextAlign(Paint.Align.LEFT);
        	series.o().setTextSize(labelTextSize); 
            //环与环之间留有一个像素的间距
        	series.s().d(ringPadding);//边框与每个环之间的距离
         	series.s().c(axisPadding);//边框与最内层的环之间的距离
        	ringSeriesList.add(series);   
        }
        if (dataValuesB.size() > 0) {
        	org.a.a.d_2 series = new org.a.a.d_2(labelB,dataValuesB,seriesValueB,seriesColorB); 	
        	series.o().setColor(Color.rgb(83, 148, 235));
        	series.b(true);
        	series.s().a(h.p.TEXT);
        	series.a(h.l.RING);
            series.k().d().b(Color.WHITE);
        	series.o().setColor(Color.BLACK);
        	series.o().setTextAlign(Paint.Align.LEFT);
        	series.o().setTextSize(labelTextSize); 
            //环与环之间留有一个像素的间距
        	series.s().d(ringPadding);//边框与每个环之间的距离
        	series.s().c(axisPadding);//边框与最内层的环之间的距离
        	ringSeriesList.add(series);        	
        }
        if (dataValuesC.size() > 0) {
        	org.a.a.d_2 series = new org.a.a.d_2(labelC,dataValuesC,seriesValueC,seriesColorC); 	
        	series.o().setColor(Color.rgb(83, 148, 235));
        	series.b(true);
        	series.s().a(h.p.TEXT);
        	series.a(h.l.RING);
            series.k().d().b(Color.WHITE);
        	series.o().setColor(Color.BLACK);
        	series.o().setTextAlign(Paint.Align.LEFT);
        	series.o().setTextSize(labelTextSize); 
            //环与环之间留有一个像素的间距
        	series.s().d(ringPadding);//边框与每个环之间的距离
        	series.s().c(axisPadding);//边框与最内层的环之间的距离
        	ringSeriesList.add(series);                 	
        }
        	
    }
   
	/**
	 * Uses the same converted 40 left and right padding as the bar chart. On failure it logs the
	 * message without the stack trace.
	 */
	private void configureLineChart()
	{
		try{
		 
	        int[] padding = getBarLnDefaultSpadding();	    

		    float left = org.a.b.b_2.a(this.getContext(), 40);	    
		    float right = org.a.b.b_2.a(this.getContext(), 40);	   			    
	        lineChart.b(left, padding[1], right, padding[3]);	    
	         
	        lineChart.b(lineSeriesList);
	        lineChart.y().b((double) maxValue);
	        lineChart.y().c((double) valueStep);
			  
	        lineChart.a(70d);
	        lineChart.b(0d);
	        
	        lineChart.Z().b(); 
	        lineChart.ab().k();
	        lineChart.ab().b();
	        lineChart.ab().h();
	        lineChart.ab().e();	          

	        lineChart.y().e();
	        lineChart.y().k();
	    
	        lineChart.z().e();
	        lineChart.z().k();
	        lineChart.y().a(-90f);
	        lineChart.y().i().setColor(Color.rgb(48, 145, 255));
	        lineChart.z().i().setColor(Color.rgb(199, 64, 219));
	        lineChart.y().a(Paint.Align.RIGHT);
	        lineChart.y().i().setTextAlign(Paint.Align.LEFT);
	        
	        lineChart.y().n();
	      
	        lineChart.c(h.c_2.LEFT);     
	        lineChart.d(h.c_2.LEFT);     
		   
		 } catch (Exception e) {
	         Log.e(logTag, e.toString());
		 }               	
	}  	
	 
	/**
	 * Y轴范围设置
	 * @param min
	 * @param max
	 * @param step
	 */
	public void setAxisRange(double min, double max, double step) {
		
        // Passes min, max and step to three y-axis setters on the bar chart. The line chart's axis
        // is left as configured.
        barChart.y().b((double) min);
        barChart.y().c((double) max);
        barChart.y().d((double) step);        	
	} 
	
    /**
     * The maxValue parameter hides the field of the same name. It is rounded up, so 7.2 becomes 8,
     * and the step is always 2. A label callback is registered for every label except the empty
     * string, and that includes null.
     */
    public void addLabeledPoint(double minValue,double maxValue,String label) {
        
        barChart.y().b((double) minValue);
        barChart.y().c((double) (int) Math.ceil(maxValue));
        barChart.y().d((double) 2);
        
		if(!"".equals(label)) {
			barChart.a(new DiagramLabelCallback(this,label));
		}
    }    	
    
	/**
	 * Same as setAxisRange, but it also passes 0 to a further y-axis setter before setting the
	 * maximum.
	 */
	public void setYAxisRange(double min, double max, double step) {

        barChart.y().b((double) min);
        barChart.y().a((double) 0);
        barChart.y().c((double) max);
        barChart.y().d((double) step);        	
	}     	
	
	/**
	 * Y轴范围设置
	 * @param min
	 * @param max
	 * @param step
	 */
	public void setRangeWithLines(double min, double max, double step,boolean showLongLines) {
		
        barChart.y().b((double) min);
        barChart.y().c((double) max);
        barChart.y().d((double) step);
        
        if(showLongLines){
        	if(screenWidth*screenHeight<=960*400){
        		//小屏幕处理
        		barChart.Z().d(dataLabelOffset);//向上偏移一些
        	}
        	barChart.y().a(new DiagramAxisCallback(this));
    	}    	        
	}	 
	
	public void setChartLabels(LinkedList<String> labels) {
		
		// Appends rather than replaces, so calling this twice with the same labels duplicates
		// them.
		for(int i =0 ;i<labels.size();i++){
			chartLabels.add(labels.get(i));
		}
	}	
	
    //正式绘图
    @Override
    public void a(Canvas canvas) {   
		try{
		 
			barChart.b(leftMargin, 0, 0, 0);		
            barChart.b(canvas);	   
           
            lineChart.b(canvas);
            
		 } catch (Exception e) {
	         Log.e(logTag, e.toString());
		 }             	
    }
    
    @Override
    public List<g> a() {
    	List<g> charts = new ArrayList<g>();
    	charts.add(barChart);
    	charts.add(lineChart);
    	return charts;
    }	           	
}
