package com.priravik.feature.about.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import app.ui2.ToastLinkMovementMethod
import databinding.CopyrightBinding
import javax.inject.Inject
import strings.StringRes
import app.strings.StringManager
import app.text.isBrowserAvailable

class AboutFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, which runs before onViewCreated reads it. Reading it any earlier
     * throws.
     */
    private lateinit var binding: CopyrightBinding
    private val viewModel: CopyrightViewModel by viewModels()

    @Inject
    lateinit var stringManager: StringManager

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        binding = CopyrightBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity
        // The title is set only when the host is an AppCompatActivity that has an action bar.
        // Other hosts keep their own title.
        if (activity is AppCompatActivity) {
            activity.supportActionBar?.setTitle(StringRes.aboutTitle)
        }
        binding.copyrightText.text = viewModel.getCopyright()
        // Without a browser the text keeps its default movement method, so link spans get no click
        // handling from this screen.
        if (isBrowserAvailable(requireContext())) {
            binding.copyrightText.movementMethod = ToastLinkMovementMethod.getOrCreate(stringManager.getString(StringRes.linkToastMessage))
        }
    }

}
