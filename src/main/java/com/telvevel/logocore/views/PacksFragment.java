/*
 * Shows the packs of the currently selected pack type in a list, with a side drawer for switching
 * types, a subheader with progress, and a delayed tooltip that points at the drawer button. The
 * selected type is read from the shared Game state, which onCreateView restores from the saved
 * bundle before the header, subheader and list are built. Tapping a pack first makes the pack
 * loader ensure its content is ready, then replaces this screen with a logo pager or logos screen,
 * depending on config flags. Network events refresh the headers, the type list and the pack list,
 * and list reloads are throttled through runAfterMinDelay. Every handler, tooltip, disposable and
 * event registration set up here is torn down in onDestroyView.
 */
package com.telvevel.logocore.views;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.telvevel.logocore.helpers.ListHelper;
import com.telvevel.logocore.helpers.Messages;
import com.telvevel.logocore.helpers.MultiplayerHelper;
import com.telvevel.logocore.helpers.ProgressTracker;
import com.telvevel.logocore.helpers.StatusNotifier;
import com.telvevel.logocore.helpers.TutorialHelper;
import com.telvevel.logocore.helpers.tracking.events.InviteSender;
import com.telvevel.logocore.helpers.tracking.events.ScreenTracker;
import com.telvevel.logocore.helpers.tracking.pager.PagerHost;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.sync.CurrentAttempt;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.sync.MCPackData;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppPrefs;
import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.logocore.utils.DebugLog;
import com.telvevel.logocore.utils.EventRegistry;
import com.telvevel.logocore.utils.LoadOptions;
import com.telvevel.logocore.utils.Logger;
import com.telvevel.logocore.utils.NetworkEvent;
import com.telvevel.logocore.utils.ResourceHelper;
import com.telvevel.logocore.views.dialog.AdapterWrapper;
import com.telvevel.logocore.views.dialog.DialogHelper;
import com.telvevel.logocore.views.dialog.OfflineModeDialog;
import com.telvevel.logocore.views.logoitem.PacksAdapter;
import com.telvevel.logocore.views.logoitem.PacksGridAdapter;
import com.telvevel.logocore.views.logoitem.TypeListAdapter;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import app.resources.ids.AnimationIds;
import app.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.ids.EventIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import rating.core.helper.RateUs;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Represents the screen that lists all the packs for the current pack type.
 */
public class PacksFragment extends BaseFragment implements OfflineModeDialog.OfflineToggleListener {

	private static final String TAG = "PacksFragment";

	/**
	 * Toggles the drawer; it may be absent from the layout, so every use is null-checked.
	 */
	ImageView drawerButton;

	// Local properties and UI elements.
	ListView packsList;
	ListView typeList;
	TextView subheaderTitle;
	TextView subheaderSubtitle;
	ImageView typeImage;
	LinearLayout progressContainer;
	TextView completedCountText;
	DrawerLayout drawerLayout;

	// Handlers that show and hide the pack types tooltip.
	private Handler tooltipShowHandler;
	private Handler tooltipHideHandler;
	// Runnables posted to those handlers.
	private Runnable showTooltipRunnable;
	private Runnable hideTooltipRunnable;

	/**
	 * Holds the unwrapped grid or list adapter; it is what the click listener queries for row
	 * types and what refreshAdapter notifies.
	 */
	private ArrayAdapter<Pack> packsAdapter;
	/**
	 * Type order used by the drawer list; a drawer position indexes straight into this list.
	 */
	private ArrayList<PackType> prioritizedTypes;
	private CompositeDisposable disposables;
	/**
	 * False until the first loadPacksList call; after that, reloads skip the entry animation and
	 * runAfterMinDelay may throttle them.
	 */
	private boolean listShown = false;
	/**
	 * Time of the first list load, in epoch milliseconds, from which runAfterMinDelay measures its
	 * 2500 ms window.
	 */
	private long lastLoadTime = 0;
	private Handler mainHandler;
	private com.nhaarman.supertooltips.ToolTipView tooltip;
	/**
	 * Set by onPackSelected and read by retryPack and startPackAttempt, so those two act on the
	 * last pack the user selected.
	 */
	private Pack currentPack;
	private TutorialHelper tutorial;
	/**
	 * One-shot flag: loadPacksList clears it after scrolling to the remembered pack, so it affects
	 * only the next list load.
	 */
	public static boolean restoreSelection;

	ProgressTracker packLoader;


	/**
	 * Returns true when an open drawer was closed, letting a caller know the action was consumed;
	 * returns false when there is no drawer or it is already closed.
	 */
	public boolean closeDrawer() {
		if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
			return true;
		}
		return false;
	}

	@Override
	public void onOfflineToggled() {
		refreshAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		DebugLog.log(TAG, "OnCreateView");
		View v = inflater.inflate(LayoutIds.packsFragment, container, false);
		packsList = v.findViewById(ResourceIdsPrimary.packsList);
		typeList = v.findViewById(ResourceIdsPrimary.typeList);
		subheaderTitle = v.findViewById(ResourceIdsPrimary.subheaderTitle);
		subheaderSubtitle = v.findViewById(ResourceIdsPrimary.subheaderSubtitle);
		typeImage = v.findViewById(ResourceIdsPrimary.typeImage);
		completedCountText = v.findViewById(ResourceIdsPrimary.completedCount);
		progressContainer = v.findViewById(ResourceIdsPrimary.progressContainer);
		drawerLayout = v.findViewById(ResourceIdsPrimary.drawerLayout);
		drawerButton = v.findViewById(ResourceIdsPrimary.drawerButton);

		// Bound to the main thread; runAfterMinDelay posts delayed reloads here, and onDestroyView
		// drops them all.
		mainHandler = new Handler();

		// Listeners
		EventRegistry.register(this, NetworkEvent.class, this::handleEvent);

		disposables = new CompositeDisposable();
		if (getActivity() != null) {
			// Assumes the host is MainActivity; the loader is shared with the activity rather than
			// created here.
			packLoader = ((MainActivity) getActivity()).getPackLoader();
		}

		if (bundle != null) {
			Game.setTypeId(bundle.getInt("typeId"));
		}

		updateParentHeader();

		if (!Config.scrollable_subheader) {
			updateSubheader();
		}

		setupDrawer();

		loadPacksList();

		TutorialHelper tutorialHelper = new TutorialHelper(this, "tutorial");
		tutorialHelper.init();
		tutorialHelper.attachTo(packsList);
		// With a scrollable subheader the first row is not a pack, so the tutorial is shifted by
		// one row.
		tutorialHelper.setOffset(Config.scrollable_subheader ? 1 : 0);
		tutorialHelper.setScreenId("packs");
		tutorialHelper.show();

		tutorial = tutorialHelper;

		if (!tutorialHelper.isCompleted() && Config.multiple_choice_mode) {
			updateSolvedStats();
		}

		return v;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Tooltip callbacks are cancelled first so none can fire against a destroyed view.
		cancelTooltips();

		if (tutorial != null) {
			tutorial.hide();
		}

		if (packsAdapter instanceof PacksAdapter) {
			((PacksAdapter) packsAdapter).release();
		}

		if (disposables != null) {
			Logger.log("MainActivity", "PacksFragment Total disposable instances: " + disposables.size());
			disposables.dispose();
		}

		if (tutorial != null) {
			tutorial.hide();
			tutorial.release();
			tutorial = null;
		}

		if (mainHandler != null) {
			// Passing null removes every pending runnable, including throttled PacksListRefresher
			// posts.
			mainHandler.removeCallbacksAndMessages(null);
		}

		EventRegistry.unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (getActivity() instanceof PagerHost.Provider) {
			PagerHost host = ((PagerHost.Provider) getActivity()).getHost();

			if (host != null) {
				host.onResumed();
			}
		}

		if (Config.multiple_choice_mode) MultiplayerHelper.refresh(getActivity());

		boolean tutorialDone = this.tutorial != null && tutorial.isCompleted();

		// Show the offline mode dialog.
		if (Config.is_offline_mode_enabled && !Config.offline_mode && !AppUtils.isOnline() && !AppPrefs.isOfflineModeDialogSeen() && !tutorialDone) {
			boolean shouldShow = DialogHelper.shouldShowOfflineModeDialog(getChildFragmentManager());

			if (shouldShow) {
				// The seen flag is stored only when the dialog is actually shown, so a skipped
				// attempt lets a later resume try again.
				AppPrefs.setOfflineModeDialogSeen(true);

				InviteSender.logEvent(getActivity(), "offline_mode_dialog_show", "source", "packs_screen");
			}
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("typeId", Game.getTypeId());
		super.onSaveInstanceState(outState);
	}


	/**
	 * Copies the type's packs so the appended marker does not change the shared list.
	 */
	private void loadPacksList() {
		DebugLog.log(TAG, "setPacksList");
		int typeId = Game.getTypeId();
		List<Pack> origPacksList = Game.packs.getPacksListByType(typeId);

		ArrayList<Pack> packs = new ArrayList<>(origPacksList);

		// Add a "More Soon" entry, if enabled in settings.
		if (Config.packs_more_soon_message_enabled) {
			// A null entry stands for the closing message row; adapters must treat null as that
			// row, not as a pack.
			packs.add(null);
		}

		PackType.clearNotificationsCount(typeId);

		// Make adapter
		if (Config.pack_list_adapter == 101) {
			packsAdapter = new PacksGridAdapter(this, packs, typeId);
		} else {
			packsAdapter = new PacksAdapter(this, packs, typeId);
		}

		AdapterWrapper animationAdapter = new AdapterWrapper(packsAdapter);
		animationAdapter.setAbsListView(packsList);
		// The first row animates in after 250 ms and later rows follow at 300 ms intervals.
		animationAdapter.getViewAnimator().setInitialDelayMillis(250);
		animationAdapter.getViewAnimator().setAnimationDelayMillis(300);

		if (listShown) {
			// Only the first load animates; reloads from events appear without the entry
			// animation.
			animationAdapter.getViewAnimator().disableAnimations();
		} else {
			this.listShown = true;
			this.lastLoadTime = System.currentTimeMillis();
		}

		packsList.setAdapter(animationAdapter);

		// Row clicks are handled here only for adapter code 102; other configurations handle taps
		// elsewhere.
		if (Config.pack_list_adapter == 102) {
			packsList.setOnItemClickListener((parent, view, position, id) -> {
				StatusNotifier.getInstance().trigger(EventIds.packClick);

				// The header row takes list position 0 when the subheader scrolls, so position 3
				// maps to packs index 2.
				int packPosition = Config.scrollable_subheader ? position - 1 : position;

				if (packsAdapter.getItemViewType(position) == PacksAdapter.TYPE_READY
					|| packsAdapter.getItemViewType(position) == PacksAdapter.TYPE_COMPLETED
					|| packsAdapter.getItemViewType(position) == PacksAdapter.TYPE_NOT_LOADED
					) {

					if (Config.pack_list_remember_last_open) {
						AppPrefs.setLastPackOpened(position);
					}

					openPack(packs.get(packPosition));

				} else if (packsAdapter.getItemViewType(position) == PacksAdapter.TYPE_LOCKED) {
					// The locked message is a format string filled with the remaining answer
					// count, then its placeholders are replaced with the configured object names.
					String message = String.format(Locale.US, ResourceHelper.getString(ResourceIds.lockedPackMessage),
						packsAdapter.getItem(packPosition).getUnlockRemainingAnswersCount())
						.replace("[pack_object]", ResourceHelper.getString(ResourceIds.packObject))
						.replace("[object_plural]", ResourceHelper.getString(ResourceIds.objectPlural));

					Messages.showToast(getContext(), message);
				}
			});
		}

		if (Config.pack_list_remember_last_open && !restoreSelection) {
			int lastPackIndex = AppPrefs.getLastPackOpened(typeId);

			// Posted so the selection applies after the list has laid out the new adapter.
			packsList.post(() -> packsList.setSelection(lastPackIndex));
		}

		if (restoreSelection) {
			restoreSelection = false;

			int lastPackIndex = AppPrefs.getLastPackOpened(typeId);

			// Bounds-checks the stored index against the pack list before scrolling to it.
			if (lastPackIndex < Game.packs.getPacksList().size()) {
				packsList.post(() -> packsList.setSelection(lastPackIndex));
			}
		}

		PauseOnScrollListener packScrollListener =
			new PauseOnScrollListener(ImageLoader.getInstance(), false, false);

		packsList.setOnScrollListener(packScrollListener);
	}

	public void openPackFromList(Pack pack) {
		onPackSelected(pack, "list");
	}


	@SuppressLint({"InlinedApi", "RtlHardcoded"})
	private void setupDrawer() {
		if (drawerLayout == null) {
			return;
		}

		// Setup
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		drawerLayout.setDrawerShadow(DrawableIds.drawerShadow, Gravity.START);
		setupTypeList();
		if (drawerButton != null) {
			drawerButton.setOnClickListener(view -> {
				if (!drawerLayout.isDrawerOpen(Gravity.START)) {
					drawerLayout.openDrawer(Gravity.START);
				} else {
					drawerLayout.closeDrawer(Gravity.START);
				}

				// Any tap on the drawer button counts as seeing the tooltip and stops it from
				// showing again.
				dismissTooltip();
			});
		}


		scheduleTooltip();

		DebugLog.log(TAG, "setDrawerLayout");
	}


	private void setupTypeList() {
		if (typeList == null) {
			return;
		}

		// Rebuilt on each call, so refreshAll picks up type changes and the current sort mode.
		prioritizedTypes = Game.packTypesViewModel.getPrioritizedTypesList(ListHelper.getSortMode());
		TypeListAdapter adapter = new TypeListAdapter(this.getActivity(), LayoutIds.typeListItem, prioritizedTypes);
		typeList.setAdapter(adapter);
		typeList.setOnItemClickListener((adapterView, view, position, id) -> {
			drawerLayout.closeDrawer(Gravity.START);
			// Changes the global type id; the checked row is set to match.
			Game.setTypeId(prioritizedTypes.get(position).getTid());
			typeList.setItemChecked(position, true);
		});

		int typeId = Game.getTypeId();
		// Ends at the index of the first type whose id matches; an empty list leaves -1 and
		// nothing is checked.
		int pos = -1;
		for (PackType type : prioritizedTypes) {
			pos++;
			if (type.getTid() == typeId) {
				break;
			}
		}

		if (pos > -1) {
			typeList.setItemChecked(pos, true);
		}
	}


	/**
	 * The fragment carries no arguments; the type id goes straight into Game state and is saved
	 * later in onSaveInstanceState.
	 */
	public static PacksFragment newInstance(int typeId) {
		PacksFragment fragment = new PacksFragment();
		Game.setTypeId(typeId);
		return fragment;
	}

	private void openLogosFragment(int packId) {
		if (getFragmentManager() == null) {
			return; // Not attached to a fragment manager.
		}

		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(AnimationIds.enter, AnimationIds.exit, AnimationIds.popEnter, AnimationIds.popExit);
		transaction.replace(ResourceIdsPrimary.fragmentContainer, LogosFragment.newInstance(packId), "LogosFragment");
		transaction.addToBackStack("LogosFragment");
		transaction.commit();

		refreshActivityTutorial();
	}


	private void updateSubheader() {
		int typeId = Game.getTypeId();
		// Looks up the current type by its id to get its image URL.
		PackType type = Game.packTypesViewModel.getTypeList().get(typeId);

		if (typeImage != null) {
			ImageLoader.getInstance().displayImage(type.getImageUrl(), typeImage);
		}

		if (subheaderTitle != null) {
			subheaderTitle.setText(getTypeTitle(typeId));
		}
		if (subheaderSubtitle != null) {
			subheaderSubtitle.setText(getProgressText(typeId));
		}

		if (progressContainer != null) {
			int total = Game.packs.getPacksListByType(typeId).size();
			int completed = Game.packs.getCompletedPacksCountByType(typeId);

			// Shows "completed/total", such as "3/10"; with no packs the container is hidden and
			// gets no click handler.
			if (total > 0) {
				completedCountText.setText(completed + "/" + total);
				progressContainer.setVisibility(View.VISIBLE);
				progressContainer.setOnClickListener(v -> DialogHelper.showProgressInfo(getChildFragmentManager()));
			} else {
				progressContainer.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Refreshes the parent header, the subheader and the type list.
	 */
	private void refreshAll() {
		updateParentHeader();

		if (!Config.scrollable_subheader) {
			updateSubheader();
		}

		setupTypeList();
	}


	/**
	 * Updates the header of the parent fragment for the current type.
	 */
	private void updateParentHeader() {
		int typeId = Game.getTypeId();
		// Assumes any parent fragment is TypesHostFragment; the header is updated only once that
		// parent has a view.
		TypesHostFragment typesFragment = (TypesHostFragment) getParentFragment();

		if (typesFragment != null && typesFragment.getView() != null) {
			typesFragment.resetHeader();
			typesFragment.setHeaderType(typeId);

			// With several types the title names the current type; with only one type a generic
			// title is used.
			String title = Game.packTypesViewModel.hasMultiple() ?
				ResourceHelper.getString(ResourceIds.packsHeaderTitleWithType)
					.replace("[object_plural]", ResourceHelper.getString(ResourceIds.objectPlural))
					.replace("[type_name]", Game.packTypesViewModel.getNameById(typeId)) :
				ResourceHelper.getString(ResourceIds.packsHeaderTitle)
					.replace("[object_plural_lower]", ResourceHelper.getString(ResourceIds.objectPluralLower));

			typesFragment.setHeaderTitle(title);
		}

		if (getActivity() != null) {
			((ScreenTracker.Provider) getActivity()).getScreenTracker().trackScreen("PacksFragment");
		}
	}


	// Tooltips --------------------------------------------------------------------------------------------------------------------------------------------------------

	protected void dismissTooltip() {
		// Persists the dismissal before cancelling, so a pending show runnable finds the
		// preference off.
		AppPrefs.markPackTypesTooltipDone();
		cancelTooltips();
	}


	protected void showTooltip() {
		TypesHostFragment host = (TypesHostFragment) getParentFragment();

		// Needs the parent's view, which hosts the tooltip layout, and the drawer button as the
		// anchor.
		if (host == null || host.getView() == null || drawerButton == null) {
			return;
		}

		if (host.isTooltipShowing()) {
			return;
		}

		String text = ResourceHelper.getString(ResourceIds.packTypesTooltip)
			.replace("[object_plural]", ResourceHelper.getString(ResourceIds.objectPlural))
			.replace("[pack_type_object_plural_lower]", ResourceHelper.getString(ResourceIds.packTypeObjectPluralLower));

		// A negative 14 dp vertical offset pulls the tooltip up toward the button.
		int offset = (int) AppUtils.dpToPx(-14.0F, getActivity());

		com.nhaarman.supertooltips.ToolTip config = new com.nhaarman.supertooltips.ToolTip();
		config.withText(text);
		config.withColor(ResourceHelper.getColor(ColorIds.tooltipBackground));
		config.withTextColor(ResourceHelper.getColor(ColorIds.tooltipText));
		config.withPosition(com.nhaarman.supertooltips.ToolTip.Position.BELOW);
		config.withOffset(new Point(0, offset));
		config.withAnimationType(com.nhaarman.supertooltips.ToolTip.AnimationType.FROM_TOP);

		tooltip = ((ToolTipRelativeLayout) host.getView().findViewById(ResourceIdsPrimary.toolTipLayout)).showToolTipForView(config, drawerButton);

		tooltip.setOnToolTipViewClickedListener(new com.nhaarman.supertooltips.ToolTipView.OnToolTipViewClickedListener() {
			@Override
			public void onToolTipViewClicked(com.nhaarman.supertooltips.ToolTipView tooltip) {
				// Tapping the tooltip acts like tapping the drawer button, which also dismisses
				// the tooltip for good.
				drawerButton.performClick();
			}
		});

		hideTooltipRunnable = () -> {
			if (tooltip != null) {
				tooltip.remove();

			}
		};
		tooltipHideHandler = new Handler();
		// The tooltip removes itself after 30 seconds if not dismissed sooner.
		tooltipHideHandler.postDelayed(hideTooltipRunnable, 30000);
	}

	/**
	 * Shows the pack types tooltip after a delay, if it hasn't been dismissed yet.
	 */
	public void scheduleTooltip() {
		if (AppPrefs.shouldShowPackTypesTooltip()) {
			showTooltipRunnable = () -> {
				// The preference is checked again when the runnable fires, since the user may
				// dismiss the tooltip during the 2 second wait.
				if (AppPrefs.shouldShowPackTypesTooltip()) {
					showTooltip();
				}
			};
			tooltipShowHandler = new Handler();
			tooltipShowHandler.postDelayed(showTooltipRunnable, 2000);
		}
	}

	/**
	 * Removes a visible tooltip and its pending auto-hide, and cancels a show that has not run
	 * yet; it does not change the stored preference.
	 */
	private void cancelTooltips() {
		// Dismiss tooltip
		if (tooltip != null) {
			tooltip.remove();
			if (tooltipHideHandler != null) {
				tooltipHideHandler.removeCallbacks(hideTooltipRunnable);
			}
		}

		if (tooltipShowHandler != null) {
			tooltipShowHandler.removeCallbacks(showTooltipRunnable);
		}
	}

	public static PacksFragment createInstance() {
		return new PacksFragment();
	}

	public static String getProgressText(int typeId) {
		if (Config.multiple_choice_mode) {
			// Multiple-choice mode shows the percent of the type's logos answered, for example 15
			// answers out of 60 logos gives 25.0.
			float logosSolvedPercent = Game.answers.getTypeAnswersCount(typeId) * 100f / Game.packs.getTypeLogoCount(typeId);
			return String.format(Locale.US, ResourceHelper.getString(ResourceIds.typeProgressPercent), logosSolvedPercent);
		} else {
			int total = Game.packs.getPacksListByType(typeId).size();
			int completed = Game.packs.getCompletedPacksCountByType(typeId);
			// Otherwise shows completed packs over total packs, such as "2/8".
			return String.valueOf(completed) + '/' + total;
		}
	}

	/**
	 * Static and weakly referenced so a delayed post does not keep a destroyed fragment alive; it
	 * reloads only while the fragment is added and visible.
	 */
	private static class PacksListRefresher implements Runnable {

		private WeakReference<PacksFragment> fragmentRef;

		public PacksListRefresher(PacksFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void run() {
			PacksFragment fragment = fragmentRef.get();
			if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
				fragment.loadPacksList();
			}
		}
	}

	public void openPack(Pack pack) {
		DebugLog.log(TAG, "loadPack");

		// Dispatch runs only after the loader reports the pack's content as ready.
		packLoader.ensureLoaded(pack, () -> dispatchPack(pack));
	}

	/**
	 * Multiple-choice mode takes precedence over the sequence flow; otherwise the classic logos
	 * screen opens.
	 */
	private void dispatchPack(Pack pack) {
		if (Config.multiple_choice_mode) {
			openPackFromList(pack);
		} else if (Config.kb_sequence_flow) {
			openLogoPager(pack);
		} else {
			openLogosFragment(pack.getPid());
		}
	}

	private void openLogoPager(Pack pack) {
		// A completed pack restarts at index 0; an unfinished one resumes at its answer count, so
		// 4 answers opens at logo index 4.
		int progress = pack.isCompleted() ? 0 : pack.getAnswersCount();

		if (getFragmentManager() == null) {
			return; // Not attached to a fragment manager.
		}

		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(AnimationIds.enter, AnimationIds.exit, AnimationIds.popEnter, AnimationIds.popExit);
		transaction.replace(ResourceIdsPrimary.fragmentContainer, LogoPagerFragment.newInstance(pack.getPid(), progress), "LogoPagerFragment");
		transaction.addToBackStack("LogoPagerFragment");
		transaction.commit();

		refreshActivityTutorial();
		updateParentPackTitle();
	}

	private void updateParentPackTitle() {
		if (getParentFragment() instanceof TypesHostFragment) {
			((TypesHostFragment) getParentFragment()).setSubtitle("");
		}
	}

	public static String getTypeTitle(int typeId) {
		return Game.packTypesViewModel.hasMultiple() ?
			Game.packTypesViewModel.getNameById(typeId) :
			ResourceHelper.getString(ResourceIds.typeTitle)
				.replace("[pack_object_plural]", ResourceHelper.getString(ResourceIds.packObjectPlural));
	}

	public boolean isPackActive(Pack pack) {
		// True only while the loader is busy with this exact pack.
		return packLoader.getCurrentPackId() == pack.getPid()
			&& packLoader.isLoading();
	}

	public boolean isPackReady(Pack pack) {
		if (packLoader != null) {
			// The readiness check is static and keyed by pack id; the loader instance is only
			// checked for null.
			return ProgressTracker.isPackLoaded(pack.getPid());
		} else {
			return false;
		}
	}

	/**
	 * Silently does nothing when no loader was obtained from the activity.
	 */
	public void loadPackWithCallback(Pack pack, ArrayList<Pack> packs, LoadOptions options, ProgressTracker.ProgressListener progressListener) {
		if (packLoader != null) {
			packLoader.load(pack, packs, options, progressListener);
		}
	}

	private void refreshAdapter() {
		// Redraws rows in place, for example after the offline mode toggle, without rebuilding the
		// adapter.
		if (this.packsAdapter != null) {
			this.packsAdapter.notifyDataSetChanged();
		}
	}

	public void onPackSelected(Pack pack, final String source) {
		this.currentPack = pack;

		// Unfinished packs start or resume directly; completed ones go through the perfect-score
		// and retake checks.
		if (!pack.isCompleted()) {
			startPackAttempt();
		} else {
			if (MCGameData.isPackPerfectScore(currentPack.getPid())) {
				DialogHelper.showPerfectScoreDialog(this);
			} else {
				// A positive value means the retake wait has not elapsed, so the retry dialog is
				// shown instead of retrying.
				long retakeAvailableIn = MCGameData.calcRetakeAvailableIn(currentPack.getPid());

				if (retakeAvailableIn > 0) {
					DialogHelper.showPackRetryDialog(this, currentPack);

					if (getActivity() != null) {
						InviteSender.logEventWithParams(getActivity(), "pack_retry_dialog_open", new HashMap<String, Object>(){{
							put("pack", pack.getNameEnglish());
							put("source", "dialog");
							// Score is answers over logos as a whole percent, for example 8 of 10
							// gives 80.
							put("score", (int) ((float) pack.getAnswersCount() / pack.getLogosCount() * 100));
						}});
					}
				} else {
					retryPack(source);
				}
			}
		}
	}

	public void retryPack(final String source) {
		if (currentPack == null) {
			return;
		}

		// Zeroes the pack's retry time counter before starting the new attempt.
		Game.packs.setPackRetryTimeCounter(currentPack.getPid(), 0);

		if (getActivity() != null) {
			// Logged as a fractional percent, for example 7 of 9 gives about 77.8.
			double score = (float) currentPack.getAnswersCount() / currentPack.getLogosCount() * 100.0F;
			InviteSender.logEventWithParams(getActivity(), "pack_retry", new HashMap<String, Object>(){{
				put("pack", currentPack.getNameEnglish());
				put("source", source);
				put("score", score);
				put("elapsed_time", (int) AppPrefs.getMinutesSincePackStart(currentPack.getPid()));
			}});
		}

		startPackAttempt();
	}

	/**
	 * Expects currentPack to be set; onPackSelected and retryPack set it or check it first.
	 */
	private void startPackAttempt() {
		int packId = currentPack.getPid();
		GameData gameData = GameData.getInstance();
		MCGameData mcGameData = gameData.getMCGameData();
		MCPackData packData = mcGameData.getPackData(packId);

		int logoIndex = 0;

		// First attempt: new pack data is added and saved, and play starts at logo 0.
		if (packData == null) {
			packData = MCPackData.create(packId);
			mcGameData.getPackDataList().add(packData);
			mcGameData.saveGameDataInPref(true);
			DebugLog.log(TAG, "PackData created and saved in preference for PackId: " + packId);
		} else {
			CurrentAttempt currentAttempt = packData.getCurrentAttempt();
			// A finished attempt counts as one more attempt and is reset, so its progress restarts
			// from zero.
			if (currentAttempt.isComplete()) {
				packData.incrementAttempts();
				currentAttempt.reset(); // Current attempt reset.
			}
			logoIndex = currentAttempt.getProgress();
			DebugLog.log(TAG, "PackData already present! PackId: " + packId);
		}

		// Pack data is created or reset before this check, so those changes stay even if no
		// transaction is made.
		if (getFragmentManager() == null) {
			return; // Not attached to a fragment manager.
		}

		// Launch pager fragment
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(AnimationIds.enter, AnimationIds.exit, AnimationIds.popEnter, AnimationIds.popExit);
		transaction.replace(ResourceIdsPrimary.fragmentContainer, LogoPagerFragment.newInstance(packId, logoIndex), "LogoPagerFragment");
		transaction.addToBackStack("LogoPagerFragment");
		transaction.commit();
		refreshActivityTutorial();
		updateParentPackTitle();
	}

	private void runAfterMinDelay(Runnable action) {
		long elapsed = System.currentTimeMillis() - lastLoadTime;

		// Throttles reloads to one per 2500 ms window from the first load; an event 1000 ms after
		// it runs 1500 ms later, and later events run at once.
		boolean shouldDelay = listShown && (elapsed < 2500);
		if (shouldDelay) {
			mainHandler.postDelayed(action, 2500 - elapsed);
		} else {
			action.run();
		}
	}

	private void handleEvent(NetworkEvent event) {
		// A type change refreshes headers and the drawer only; a pack change reloads the list
		// under throttling; an answer change does both.
		if (event == NetworkEvent.PACK_TYPES_UPDATED) {
			refreshAll();

			Logger.log(EventRegistry.TAG, "Event: " + event + " -- PacksFragment");
		} else if (event == NetworkEvent.PACKS_UPDATED) {
			scheduleRefresh();

			Logger.log(EventRegistry.TAG, "Event: " + event + " -- PacksFragment");
		} else if (event == NetworkEvent.ANSWERS_UPDATED){
			refreshAll();
			scheduleRefresh();

			Logger.log(EventRegistry.TAG, "Event: " + event + " -- PacksFragment");
		}
	}

	private void scheduleRefresh() {
		runAfterMinDelay(new PacksListRefresher(this));
	}

	private void updateSolvedStats() {
		// Assumes the host activity implements RateUs.Host and passes it the user's solved logo
		// count.
		if (getActivity() != null) {
			((RateUs.Host) getActivity()).getRateUs().updateLogosSolved(User.getInstance().getSpStats().getLogosSolved());
		}
	}

	private void refreshActivityTutorial() {
		boolean tutorialDone = this.tutorial != null && tutorial.isCompleted();

		// The host pager is told about this screen only until the tutorial is completed.
		if (tutorialDone) {
			return;
		}

		if (getActivity() instanceof PagerHost.Provider) {
			PagerHost host = ((PagerHost.Provider) getActivity()).getHost();

			if (host != null) {
				host.onPacksShown();
			}
		}
	}
}
