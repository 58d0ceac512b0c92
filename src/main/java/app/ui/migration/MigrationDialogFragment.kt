/*
 * Shows the migration upsell dialog and fits its text to the user's subscription status and
 * migration phase, both read from DispatchHelper. onCreateDialog builds an untitled themed Dialog.
 * onCreateView inflates the layout and fills the binding with every required view. onViewCreated
 * then logs an analytics event, pads the content for the system bars, sets texts and visibilities,
 * and wires the click, long-click and page-change listeners, each of which receives this fragment.
 * The main-thread handler posts the auto-advance task during setup, and onDestroyView removes that
 * task before it clears the binding.
 */
package app.ui.migration

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.transition.AutoTransition
import androidx.viewbinding.ViewBindings
import androidx.viewpager.widget.ViewPager
import app.about.LongClickListener
import app.bridge.dispatch.ActiveStateChecker
import app.bridge.dispatch.MigrationHelper
import app.bridge.dispatch.TaskRunnable
import app.layout.LayoutListener
import app.listeners.ClickActionListener
import app.map.DisplayUtils
import com.google.android.material.button.MaterialButton
import com.melvovio.analytics.AnalyticsManager
import consentmanager.DispatchHelper
import databinding.FragmentMigrationBinding
import config.RemoteConfig
import log.Logger2
import uk.co.mxdata.madridmetro.R

/**
 * Reads three optional arguments: "source" for analytics, and "statusBarHeight" and
 * "navigationBarHeight" for padding. A missing integer key reads as 0.
 */
class MigrationDialogFragment : DialogFragment() {

    /**
     * Holds a value only between onCreateView and onDestroyView. Every use in this class goes
     * through ?., so a call made after the view is destroyed does nothing.
     */
    @JvmField
    var binding: FragmentMigrationBinding? = null
    var currentPage = 0
    @JvmField
    val helper = MigrationHelper(17)
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    /**
     * Posted with a 2500 ms delay in onViewCreated and removed in onDestroyView, so a pending run
     * is dropped once the view is gone.
     */
    val autoAdvanceTask = TaskRunnable(this, 25)

    companion object {
        // The simple class name, used as the tag for Logger2 output.
        @JvmField
        val TAG = MigrationDialogFragment::class.java.simpleName
    }
    /**
     * Sets FLAG_NOT_FOCUSABLE on the dialog window if a window exists at this point. onViewCreated
     * clears the same flag after the content is set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
    }
    /**
     * Builds a plain Dialog with the migration theme. The no-title feature has to be requested
     * before any content is set, which is why it is requested right after construction.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), R.style.MigrationDialogTheme).apply {
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    /**
     * Inflates the layout without attaching it and looks up each child by id. The first absent
     * view ends the method with a NullPointerException that carries its resource name. All found
     * views then go into the binding, and the root is returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // force = true makes the theme's attributes overwrite the ones already in the context
        // theme before the layout is inflated.
        context?.theme?.applyStyle(R.style.MigrationDialogTheme, true)

        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_migration, container, false)

        // Every view of the layout is required; the first missing one is reported by its resource name
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val aboutSubscriptionArrow = ViewBindings.findChildViewById<ImageView>(view, R.id.about_subscription_arrow)
            ?: missingView(R.id.about_subscription_arrow)
        val aboutSubscriptionHeader = ViewBindings.findChildViewById<LinearLayout>(view, R.id.about_subscription_header)
            ?: missingView(R.id.about_subscription_header)
        val aboutSubscriptionPanel = ViewBindings.findChildViewById<LinearLayout>(view, R.id.about_subscription_panel)
            ?: missingView(R.id.about_subscription_panel)
        val aboutSubscriptionText = ViewBindings.findChildViewById<TextView>(view, R.id.about_subscription_text)
            ?: missingView(R.id.about_subscription_text)
        val aboutSubscriptionTextOne = ViewBindings.findChildViewById<TextView>(view, R.id.about_subscription_text_one)
            ?: missingView(R.id.about_subscription_text_one)
        val aboutSubscriptionTextThree = ViewBindings.findChildViewById<TextView>(view, R.id.about_subscription_text_three)
            ?: missingView(R.id.about_subscription_text_three)
        val aboutSubscriptionTextTwo = ViewBindings.findChildViewById<TextView>(view, R.id.about_subscription_text_two)
            ?: missingView(R.id.about_subscription_text_two)
        val melvovioPromoHeaderText = ViewBindings.findChildViewById<TextView>(view, R.id.melvovio_promo_header_text)
            ?: missingView(R.id.melvovio_promo_header_text)
        val melvovioPromoText = ViewBindings.findChildViewById<TextView>(view, R.id.melvovio_promo_text)
            ?: missingView(R.id.melvovio_promo_text)
        val migrationBlogPostText = ViewBindings.findChildViewById<TextView>(view, R.id.migration_blog_post_text)
            ?: missingView(R.id.migration_blog_post_text)
        val migrationCityPager = ViewBindings.findChildViewById<ViewPager>(view, R.id.migration_city_pager)
            ?: missingView(R.id.migration_city_pager)
        val migrationContentLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.migration_content_layout)
            ?: missingView(R.id.migration_content_layout)
        val migrationFreeDisclaimer = ViewBindings.findChildViewById<TextView>(view, R.id.migration_free_disclaimer)
            ?: missingView(R.id.migration_free_disclaimer)
        val migrationHeaderText = ViewBindings.findChildViewById<TextView>(view, R.id.migration_header_text)
            ?: missingView(R.id.migration_header_text)
        // The layout root is cast directly, so a root of any other type throws ClassCastException
        // here.
        val root = view as RelativeLayout
        val migrationManageSub = ViewBindings.findChildViewById<MaterialButton>(view, R.id.migration_manage_sub)
            ?: missingView(R.id.migration_manage_sub)
        val migrationMelvovioLogo = ViewBindings.findChildViewById<ImageView>(view, R.id.migration_melvovio_logo)
            ?: missingView(R.id.migration_melvovio_logo)
        val migrationPagerLeft = ViewBindings.findChildViewById<ImageButton>(view, R.id.migration_pager_left)
            ?: missingView(R.id.migration_pager_left)
        val migrationPagerRight = ViewBindings.findChildViewById<ImageButton>(view, R.id.migration_pager_right)
            ?: missingView(R.id.migration_pager_right)
        val migrationRemindLater = ViewBindings.findChildViewById<MaterialButton>(view, R.id.migration_remind_later)
            ?: missingView(R.id.migration_remind_later)
        val migrationReplacementTextOne = ViewBindings.findChildViewById<TextView>(view, R.id.migration_replacement_text_one)
            ?: missingView(R.id.migration_replacement_text_one)
        val migrationReplacementTextThree = ViewBindings.findChildViewById<TextView>(view, R.id.migration_replacement_text_three)
            ?: missingView(R.id.migration_replacement_text_three)
        val migrationReplacementTextTwo = ViewBindings.findChildViewById<TextView>(view, R.id.migration_replacement_text_two)
            ?: missingView(R.id.migration_replacement_text_two)
        val migrationScrollView = ViewBindings.findChildViewById<ScrollView>(view, R.id.migration_scroll_view)
            ?: missingView(R.id.migration_scroll_view)
        val migrationStepFourText = ViewBindings.findChildViewById<TextView>(view, R.id.migration_step_four_text)
            ?: missingView(R.id.migration_step_four_text)
        val migrationStepOneText = ViewBindings.findChildViewById<TextView>(view, R.id.migration_step_one_text)
            ?: missingView(R.id.migration_step_one_text)
        // The step-three and step-two text views are only checked for presence. They are not kept
        // or passed to the binding.
        ViewBindings.findChildViewById<TextView>(view, R.id.migration_step_three_text)
            ?: missingView(R.id.migration_step_three_text)
        ViewBindings.findChildViewById<TextView>(view, R.id.migration_step_two_text)
            ?: missingView(R.id.migration_step_two_text)
        val migrationSubscriberInfoBox = ViewBindings.findChildViewById<LinearLayout>(view, R.id.migration_subscriber_info_box)
            ?: missingView(R.id.migration_subscriber_info_box)
        val migrationUpgradeButtonText = ViewBindings.findChildViewById<TextView>(view, R.id.migration_upgrade_button_text)
            ?: missingView(R.id.migration_upgrade_button_text)
        val moveToMelvovioArrow = ViewBindings.findChildViewById<ImageView>(view, R.id.move_to_melvovio_arrow)
            ?: missingView(R.id.move_to_melvovio_arrow)
        val moveToMelvovioHeader = ViewBindings.findChildViewById<LinearLayout>(view, R.id.move_to_melvovio_header)
            ?: missingView(R.id.move_to_melvovio_header)
        val moveToMelvovioPanel = ViewBindings.findChildViewById<LinearLayout>(view, R.id.move_to_melvovio_panel)
            ?: missingView(R.id.move_to_melvovio_panel)

        // Arguments are matched to the binding constructor by position. Many of them share a view
        // type, so a swapped pair would still compile but bind the wrong view.
        binding = FragmentMigrationBinding(
            root, aboutSubscriptionArrow, aboutSubscriptionHeader, aboutSubscriptionPanel,
            aboutSubscriptionText, aboutSubscriptionTextOne, aboutSubscriptionTextThree, aboutSubscriptionTextTwo,
            melvovioPromoHeaderText, melvovioPromoText, migrationBlogPostText, migrationCityPager,
            migrationContentLayout, migrationFreeDisclaimer, migrationHeaderText, migrationManageSub,
            migrationMelvovioLogo, migrationPagerLeft, migrationPagerRight, migrationRemindLater,
            migrationReplacementTextOne, migrationReplacementTextThree, migrationReplacementTextTwo,
            migrationScrollView, migrationStepFourText, migrationStepOneText, migrationSubscriberInfoBox,
            migrationUpgradeButtonText, moveToMelvovioArrow, moveToMelvovioHeader, moveToMelvovioPanel
        )

        return root
    }

    /**
     * The pending task is removed before the binding is nulled, so the handler no longer holds it
     * after the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(autoAdvanceTask)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Lets the dialog take focus now that its view exists, undoing the flag set in onCreate.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        // Holds the status name, the caller's source (null if not passed) and the phase ordinal.
        // The same bundle is passed later to the manage-subscription listener.
        val bundle = Bundle().apply {
            putString("status", DispatchHelper.getDefaultInstance().getStatusName())
            putString("source", arguments?.getString("source"))
            putInt("phase", DispatchHelper
                .getDefaultInstance()
                .getPhase()
                .ordinal)
        }
        AnalyticsManager.getInstance().logEvent("Migration_Show_Upsell", bundle)


        // Bundle.getInt returns 0 for a missing key, so top and bottom are null only when
        // arguments itself is null.
        val top = arguments?.getInt("statusBarHeight")
        val bottom = arguments?.getInt("navigationBarHeight")
        if (top != null && bottom != null) {
            Logger2.log(TAG, "onScreenBoundsChanged top[$top] bottom[$bottom]")

            // Runs the padding only while the fragment has a context.
            context?.let {
                // The scroll view takes the bar heights as top and bottom padding. The content
                // layout keeps a 16 dp margin on every side and adds the bottom inset once more at
                // the bottom. For example, if dpToPx(16f) gives 32 and bottom is 48, the content's
                // bottom padding is 32 + 48 = 80.
                binding?.migrationScrollView?.setPadding(0, top, 0, bottom)
                binding?.migrationContentLayout?.setPadding(
                    DisplayUtils.dpToPx(16f).toInt(),
                    DisplayUtils.dpToPx(16f).toInt(),
                    DisplayUtils.dpToPx(16f).toInt(),
                    DisplayUtils.dpToPx(16f).toInt() + bottom
                )
            }
        }

        // Picks the header by the status ordinal. For 1 and 2, helper's display text goes into the
        // lifetime or subscription header and the free disclaimer is hidden. Any other value uses
        // the free header with the app name and shows the disclaimer.
        when(ActiveStateChecker.ordinalOf(DispatchHelper.getDefaultInstance().getStatus())) {
            1 -> {
                binding?.migrationFreeDisclaimer?.visibility = View.GONE
                // Resource strings are parsed as HTML in compact mode, so their markup becomes
                // styled spans.
                binding?.migrationHeaderText?.text = HtmlCompat.fromHtml(
                    getString(
                        R.string.migration_header_lifetime,
                        helper.getDisplayText(context)
                    ),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
            }
            2 -> {

                binding?.migrationFreeDisclaimer?.visibility = View.GONE
                binding?.migrationHeaderText?.text = HtmlCompat.fromHtml(
                    getString(
                        R.string.migration_header_sub,
                        helper.getDisplayText(context)
                    ),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
            }
            else -> {

                binding?.migrationHeaderText?.text = HtmlCompat.fromHtml(
                    getString(
                        R.string.migration_header_free,
                        getString(R.string.app_name)
                    ),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
                binding?.migrationFreeDisclaimer?.visibility = View.VISIBLE

            }
        }

        // Set here for every status. In PHASE_5 the block further down overwrites it with a plain
        // phase-five string.
        binding?.migrationReplacementTextThree?.text = HtmlCompat.fromHtml(
            getString(
                R.string.migration_text_three,
                getString(R.string.app_name)
            ),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )


        // The global layout listener is registered on this fragment's own view tree and is given
        // the fragment.
        requireView().viewTreeObserver.addOnGlobalLayoutListener(
            LayoutListener(
                this, 5
            )
        )

        // All eight radii (an x and a y value for each of the four corners) are dpToPx(48f), and
        // there is no inner cutout. The shape is filled white and becomes the upgrade text's
        // background.
        val melvovioButton = ShapeDrawable(
            RoundRectShape(( DisplayUtils.dpToPx(48f)).let {
                floatArrayOf(it, it, it,it,it,it,it,it) }
                , null, null)
        )
        melvovioButton.paint.color = Color.WHITE
        binding?.migrationUpgradeButtonText?.background = melvovioButton

        // Both buttons share MigrationActionListener, told apart by the second argument: 0 for
        // remind later, 1 for upgrade.
        binding?.migrationRemindLater?.setOnClickListener(MigrationActionListener(this, 0))

        binding?.migrationUpgradeButtonText?.setOnClickListener(MigrationActionListener(this, 1))

        // Pages are fetched only when a context is attached. If the list is null, the pager gets
        // no adapter and both arrow listeners receive null.
        val imageLinks = context?.let { helper.getPages(it) }

        binding?.migrationCityPager?.adapter = imageLinks?.let {
            MigrationPagerAdapter(
                it,
                requireContext())
        }

        // The arrow listeners get the same page list as the adapter, with 0 for the left arrow and
        // 1 for the right.
        binding?.migrationPagerLeft?.setOnClickListener(PagerArrowListener(this, imageLinks, 0))

        binding?.migrationPagerRight?.setOnClickListener(PagerArrowListener(this, imageLinks, 1))

        // The first auto-advance is scheduled 2500 ms after setup. It is posted after the adapter
        // and arrows exist.
        handler.postDelayed(autoAdvanceTask, 2500)

        binding?.migrationCityPager?.addOnPageChangeListener(ArrivalClickListener(this))


        // One 200 ms AutoTransition instance is shared by both expandable headers.
        val transition = AutoTransition().apply {
            duration = 200
        }

        // A second switch on the same status ordinal fills the subscriber info box. It is shown
        // with lifetime texts for 1 and with subscription texts using helper's display text for 2.
        // For any other value it is hidden, and its texts keep their inflated values.
        when(ActiveStateChecker.ordinalOf(DispatchHelper.getDefaultInstance().getStatus())) {
            1 -> {
                binding?.migrationSubscriberInfoBox?.visibility = View.VISIBLE
                binding?.aboutSubscriptionText?.text = getString(R.string.about_your_lifetime_subscription)
                binding?.aboutSubscriptionTextOne?.text = HtmlCompat.fromHtml(getString(R.string.migration_about_text_lifetime_one), HtmlCompat.FROM_HTML_MODE_COMPACT)
                binding?.aboutSubscriptionTextTwo?.text = HtmlCompat.fromHtml(getString(R.string.migration_about_text_lifetime_two), HtmlCompat.FROM_HTML_MODE_COMPACT)
                binding?.aboutSubscriptionTextThree?.text = HtmlCompat.fromHtml(getString(R.string.migration_about_text_lifetime_three), HtmlCompat.FROM_HTML_MODE_COMPACT)
                // Step one takes the app name from context?.getString, so a detached fragment
                // passes null as the format argument.
                binding?.migrationStepOneText?.text = HtmlCompat.fromHtml(getString(R.string.migration_step_one, context?.getString(R.string.app_name)), HtmlCompat.FROM_HTML_MODE_COMPACT)
                binding?.migrationStepFourText?.text = HtmlCompat.fromHtml(getString(R.string.migration_step_four_lifetime), HtmlCompat.FROM_HTML_MODE_COMPACT)
            }
            2 ->{
                binding?.migrationSubscriberInfoBox?.visibility = View.VISIBLE
                binding?.aboutSubscriptionText?.text = getString(R.string.about_your_subscription)
                binding?.aboutSubscriptionTextOne?.text = HtmlCompat.fromHtml(
                    getString(R.string.migration_about_text_one,
                        helper.getDisplayText(context)),
                    HtmlCompat.FROM_HTML_MODE_COMPACT)
                binding?.aboutSubscriptionTextTwo?.text = HtmlCompat.fromHtml(getString(R.string.migration_about_text_two), HtmlCompat.FROM_HTML_MODE_COMPACT)
                binding?.aboutSubscriptionTextThree?.text = HtmlCompat.fromHtml(
                    getString(R.string.migration_about_text_three,
                        helper.getDisplayText(context)),
                    HtmlCompat.FROM_HTML_MODE_COMPACT)
                binding?.migrationStepOneText?.text = HtmlCompat.fromHtml(getString(R.string.migration_step_one, context?.getString(R.string.app_name)), HtmlCompat.FROM_HTML_MODE_COMPACT)
                // Set as a plain string, unlike the lifetime branch, which parses step four as
                // HTML.
                binding?.migrationStepFourText?.text = getString(R.string.migration_step_four_sub)
            }
            else -> {
                binding?.migrationSubscriberInfoBox?.visibility = View.GONE
            }
        }

        // Both headers share the transition and are told apart by their index: 0 for the
        // about-subscription header, 1 for the move header.
        binding?.aboutSubscriptionHeader?.setOnClickListener(ExpandClickListener(this, transition, 0))

        binding?.moveToMelvovioHeader?.setOnClickListener(ExpandClickListener(this, transition, 1))

        // A long-click on the logo goes to LongClickListener with this fragment and 1.
        binding?.migrationMelvovioLogo?.setOnLongClickListener(LongClickListener(this, 1))

        // In PHASE_5, remind later is hidden, the three replacement texts switch to phase-five
        // strings, and the promo header replaces the promo text. In every other phase, the promo
        // text is shown and the header is hidden.
        if (DispatchHelper.getDefaultInstance().getPhase() == MigrationPhase.PHASE_5) {
            binding?.migrationRemindLater?.visibility = View.GONE
            binding?.migrationReplacementTextOne?.text = HtmlCompat.fromHtml(getString(R.string.migration_text_one_phase_five, context?.getString(R.string.app_name)), HtmlCompat.FROM_HTML_MODE_COMPACT)
            binding?.migrationReplacementTextTwo?.text = getString(R.string.migration_text_two_phase_five)
            binding?.migrationReplacementTextThree?.text = getString(R.string.migration_text_three_phase_five)
            binding?.melvovioPromoHeaderText?.visibility = View.VISIBLE
            binding?.melvovioPromoText?.visibility = View.GONE
        }else {
            binding?.melvovioPromoHeaderText?.visibility = View.GONE
            binding?.melvovioPromoText?.visibility = View.VISIBLE
        }

        // Checks the raw getStatus() value against 3, not the ActiveStateChecker ordinal used
        // above. The button is shown only when that holds together with PHASE_5.
        if (DispatchHelper.getDefaultInstance().getStatus() == 3 &&
            DispatchHelper.getDefaultInstance().getPhase() == MigrationPhase.PHASE_5) {
            binding?.migrationManageSub?.visibility = View.VISIBLE
        }else {
            binding?.migrationManageSub?.visibility = View.GONE
        }

        // The listener is attached even when the button is hidden. It receives 7, the analytics
        // bundle built at the start of setup, and this fragment.
        binding?.migrationManageSub?.setOnClickListener( ClickActionListener(
            7,
            bundle,
            this
        ))

        // The blog text depends on the remote config value. A non-empty link is handed to the
        // click listener and the text is shown; an empty one leaves the text hidden with no
        // listener.
        RemoteConfig.getInstance().getString("melvovio_migration_blog_url").let { link ->
            if (link.isNotEmpty()) {
                binding?.migrationBlogPostText?.setOnClickListener(ClickActionListener(
                    8,
                    this,
                    link
                ))
                binding?.migrationBlogPostText?.visibility = View.VISIBLE
            }else {
                binding?.migrationBlogPostText?.visibility = View.GONE
            }
        }

    }
}
