/*
 * Shows tooltips one at a time from a single shared queue of ToolTipPlan objects. show builds a
 * plan keyed by the hash of its title and description text and goes on only while Check.isFirst
 * reports that key as first. The plan is queued unless a plan with the same title is running or
 * already queued, and then execute_show draws the next plan if no tooltip is on screen. Drawing
 * hosts the tip either in a ToolTipRelativeLayout inside a given root ancestor of the target or in
 * an overlay on the activity's content view. Listeners for layout change, detach and click each
 * remove the tip, clear running and draw the next queued plan.
 */
package io.bluemoon.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.daltator.fandomMainLibrary.R;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;

import io.bluemoon.utils.Check;

import java.util.LinkedList;
import java.util.Queue;

public class ToolTipHelper {
	/**
	 * Id of the overlay layout on the activity's content view; getToolTipRelativeLayout creates it
	 * under this id and isShowing looks it up by it.
	 */
	private final static int TOOLTIP_ID = R.id.toolTipRelativeLayout;
	private Queue<ToolTipPlan> queue = new LinkedList<ToolTipPlan>();

	/**
	 * Lazily created single instance, so the queue and the running plan are shared across every
	 * activity that shows tooltips.
	 */
	private static ToolTipHelper _instance;
	public static ToolTipHelper getInstance() {
		if (_instance == null) {
			synchronized (ToolTipHelper.class) {
				if (_instance == null) {
					_instance = new ToolTipHelper();
				}
			}
		}

		return _instance;
	}
	
	/**
	 * Plan whose tip is currently drawn, or null; set by execute_show and cleared by the plan's
	 * dismissal listeners.
	 */
	private ToolTipPlan running;
	
	/**
	 * Every public overload passes showOnceIfClicked as true; a toolTipRoot of -1 means no root,
	 * so the tip goes on the content overlay.
	 */
	public void show(Activity current, int targetId, int titleResId, int descResId) {
		show(current, null, targetId, null, titleResId, descResId, true, -1);
	}
	
	public void show(Activity current, View target, int titleResId, int descResId) {
		show(current, null, target.getId(), target, titleResId, descResId, true, -1);
	}
	
	public void show(Activity current, int targetId, int titleResId, int descResId, int toolTipRoot) {
		show(current, null, targetId, null, titleResId, descResId, true, toolTipRoot);
	}
	
	public void show(Activity current, View target, int titleResId, int descResId, int toolTipRoot) {
		show(current, null, target.getId(), target, titleResId, descResId, true, toolTipRoot);
	}
	
	public void show(Activity current, Fragment fragment, View target, int titleResId, int descResId, int toolTipRoot) {
		show(current, fragment, target.getId(), target, titleResId, descResId, true, toolTipRoot);
	}
	
	private void show(Activity current, Fragment fragment, int targetId, View target, int titleResId, int descResId, boolean showOnceIfClicked, int toolTipRoot) {
		// On API 16 and below nothing is queued or shown.
		if (Build.VERSION.SDK_INT > 15) {
			ToolTipPlan plan = new ToolTipPlan(current, targetId, target, titleResId, descResId, showOnceIfClicked, toolTipRoot);
			
			// If the plan is a duplicate it is not queued, but execute_show still runs, so a
			// waiting plan can be drawn if nothing is showing.
			if (Check.isFirst(plan.checkKey)) {
				if (canBeAdded(plan)) {
					queue.offer(plan);
				}
				
				execute_show(current, fragment);
			}
		}
	}
	
	/**
	 * A plan whose draw fails is dropped, not requeued, and the method recurses to the next one.
	 * It stops when a plan draws, when the queue is empty, or when a tip is already visible.
	 */
	private void execute_show(Activity current, Fragment fragment) {
		if (!isShowing(current, fragment)) {
			if (!queue.isEmpty()) {
				ToolTipPlan plan = queue.poll();
				if (plan != null) {
					if (!plan.draw(current, fragment)) {
						execute_show(current, fragment);
					} else {
						running = plan;
					}
				}
			}
		}
	}
	
	/**
	 * Asks the running plan to look for a live ToolTipView in the view tree instead of relying on
	 * running alone, so a tip removed from the screen by other means stops blocking the queue.
	 */
	private boolean isShowing(Activity current, Fragment fragment) {
		return running == null ? false : running.isShowing(current, fragment);
	}
	
	/**
	 * Reuses the overlay with TOOLTIP_ID under the content view, or creates it and adds it; the
	 * content view is cast to ViewGroup for that.
	 */
	private ToolTipRelativeLayout getToolTipRelativeLayout(Activity current) {
		ToolTipRelativeLayout toolTipRelativeLayout = null;

		View vRoot = current.findViewById(android.R.id.content);
		toolTipRelativeLayout = (ToolTipRelativeLayout) vRoot.findViewById(TOOLTIP_ID);
		if (toolTipRelativeLayout == null) {
			toolTipRelativeLayout = new ToolTipRelativeLayout(current);
			toolTipRelativeLayout.setId(TOOLTIP_ID);
			((ViewGroup) vRoot).addView(toolTipRelativeLayout);
		}

		return toolTipRelativeLayout;
	}
	
	/**
	 * Walks up from the target: each ancestor counts as the root if its own id matches, otherwise
	 * its descendants are searched for the id, and the first hit wins. A new layout without an id
	 * is added to that root on every call. The method returns null for a negative id or when no
	 * root is found, and draw then falls back to the content overlay.
	 */
	private ToolTipRelativeLayout attatchToolTipRelativeLayout(Activity current, View target, int toolTipRootId) {
		ToolTipRelativeLayout toolTipRelativeLayout = null;

		if (toolTipRootId >= 0) {
			View toolTipRootView = null;
			ViewParent p = target.getParent();
			while (p != null && toolTipRootView == null) {
				if (p instanceof View) {
					View vParent = ((View) p);
					
					if (vParent.getId() == toolTipRootId) {
						toolTipRootView = vParent;
					} else {
						toolTipRootView = vParent.findViewById(toolTipRootId);
					}
				}
				p = p.getParent();
			}
			if (toolTipRootView != null) {
				toolTipRelativeLayout = new ToolTipRelativeLayout(current);
				((ViewGroup) toolTipRootView).addView(toolTipRelativeLayout);
			}
		}

		return toolTipRelativeLayout;
	}
	
	private class ToolTipPlan {
		public String checkKey;
		public int targetId;
		public View target;
		public ToolTip toolTip;
		public ToolTipView toolTipView;
		public ToolTipRelativeLayout layout;
		public int titleResId;
		public int descResId;
		public boolean showOnceIfClicked;
		public int toolTipRootViewId;
		private View.OnLayoutChangeListener layoutListener;
		private View.OnAttachStateChangeListener attachListener;
		
		public ToolTipPlan(Activity current, int targetId, View target, int titleResId, int descResId, boolean showOnceIfClicked, int toolTipRootViewId) {
			this.targetId = targetId;
			this.target = target;
			this.titleResId = titleResId;
			this.descResId = descResId;
			this.showOnceIfClicked = showOnceIfClicked;
			this.toolTipRootViewId = toolTipRootViewId;
			
			if (current != null) {
				// The key depends only on the two texts, for example the same title and
				// description on two different screens share one key and so share the shown-once
				// state in Check. checkKey and toolTip stay null when current is null.
				this.checkKey = "TOOLTIP_" + (current.getResources().getString(titleResId) + current.getResources().getString(descResId)).hashCode();
				this.toolTip =  new ToolTip().withTitle(titleResId).withDesc(descResId);
			}
		}
		
		private View getTargetView(Activity current) {
			// A view passed in directly wins; otherwise the id is looked up in the activity when
			// the plan is drawn.
			return target != null ? target : current.findViewById(targetId);
		}
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		public boolean draw(final Activity current, final Fragment fragment) {
			if (current != null) {
				final View target = getTargetView(current);
				if (target != null && target.getVisibility() != View.GONE) {
					
					/**************************
					 * 현재 target과 관련된 부모 RecyclerView의 Scroll멈추기
					 *************************/
					RecyclerView rvParent = null;
					ViewParent p = target.getParent();
					// Stops scrolling on every RecyclerView ancestor, not just the nearest, so the
					// anchored target does not move while the tip is laid out.
					while (p != null) {
						if (p instanceof RecyclerView) {
							((RecyclerView) p).stopScroll();
							if (rvParent == null) {
								rvParent = ((RecyclerView) p);
							}
						}
						p = p.getParent();
					}
					
					
					// The root ancestor named by toolTipRootViewId is preferred; if it cannot be
					// found, the shared content overlay is used.
					layout = attatchToolTipRelativeLayout(current, target, toolTipRootViewId);
					if (layout != null) {
						toolTipView = layout.showToolTipForView(toolTip, target);
					} else {
						layout = getToolTipRelativeLayout(current);
						toolTipView = layout.showToolTipForView(toolTip, target);
					}
					
					// Layout passes alone keep the tip. It is dismissed only once the laid-out
					// view's id no longer equals targetId, and then the next plan is drawn.
					layoutListener = new View.OnLayoutChangeListener() {
						@Override
						public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
							if (v.getId() != targetId) {
								v.removeOnLayoutChangeListener(this);
								v.removeOnAttachStateChangeListener(attachListener);
								toolTipView.remove();
								running = null;
								execute_show(current, fragment);
							}
						}
					};
					target.addOnLayoutChangeListener(layoutListener);
					// Detaching the target from its window removes both listeners and the tip,
					// then moves the queue on.
					attachListener = new View.OnAttachStateChangeListener() {
						@Override
						public void onViewAttachedToWindow(View v) {
							
						}
						
						@Override
						public void onViewDetachedFromWindow(View v) {
							v.removeOnAttachStateChangeListener(this);
							v.removeOnLayoutChangeListener(layoutListener);
							toolTipView.remove();
							running = null;
							execute_show(current, fragment);
						}
					};
					target.addOnAttachStateChangeListener(attachListener);
					
					// Only a tap marks the key as shown, and only when showOnceIfClicked is set.
					// Tips dismissed by detach or layout change remain eligible to appear again.
					toolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {						
						@Override
						public void onToolTipViewClicked(ToolTipView toolTipView) {
							if (showOnceIfClicked) {
								Check.setFirstRun(checkKey);	
							}
							target.removeOnLayoutChangeListener(layoutListener);
							target.removeOnAttachStateChangeListener(attachListener);
							toolTipView.remove();
							running = null;
							execute_show(current, fragment);
						}
					});
					
					return true;
				}
			}
			
			return false;
		}
		
		/**
		 * With a positive root id, the root is searched in the activity first and then in the
		 * fragment's view. Every ToolTipRelativeLayout child of the root is scanned, and any
		 * ToolTipView child counts as showing. Otherwise only the content overlay under TOOLTIP_ID
		 * is checked.
		 */
		public boolean isShowing(Activity current, Fragment fragment) {
			if (toolTipRootViewId > 0) {
				ViewGroup vToolTipRoot = (ViewGroup) current.findViewById(toolTipRootViewId);
				if (vToolTipRoot == null && fragment != null) {
					View vRoot = fragment.getView();
					if (vRoot != null) {
						vToolTipRoot = (ViewGroup) vRoot.findViewById(toolTipRootViewId);	
					}
				}
				
				if (vToolTipRoot != null) {
					for (int i = 0; i < vToolTipRoot.getChildCount(); i++) {
						if (vToolTipRoot.getChildAt(i) instanceof ToolTipRelativeLayout) {
							ViewGroup tipRelativeLayout = (ViewGroup) vToolTipRoot.getChildAt(i);
							for (int k = 0; k < tipRelativeLayout.getChildCount(); k++) {
								if (tipRelativeLayout.getChildAt(k) instanceof ToolTipView) {
									return true;
								}
							}
						}
					}
				}
			} else {
				View vRoot = current.findViewById(android.R.id.content);
				ToolTipRelativeLayout tipRelativeLayout = (ToolTipRelativeLayout) vRoot.findViewById(TOOLTIP_ID);
				if (tipRelativeLayout != null) {
					for (int i = 0; i < tipRelativeLayout.getChildCount(); i++) {
						if (tipRelativeLayout.getChildAt(i) instanceof ToolTipView) {
							return true;
						}
					}
				}
			}
			
			return false;
		}
	}
	
	/**
	 * Clears only pending plans; a tip already drawn stays and running is unchanged.
	 */
	public void resetQueue() {
		queue.clear();
	}
	
	/**
	 * Duplicates are judged by titleResId alone, so a plan with the same title but a different
	 * description is rejected too.
	 */
	private boolean canBeAdded(ToolTipPlan temp) {
		if (running != null && running.titleResId == temp.titleResId) {
			return false;
		}
		
		for (ToolTipPlan plan : queue) {
			if (plan.titleResId == temp.titleResId) {
				return false;
			}
		}
		
		return true;
	}

}
