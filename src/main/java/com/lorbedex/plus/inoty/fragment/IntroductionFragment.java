/*
 * Shows one full-size introduction image, chosen by the int argument "STT".
 */
package com.lorbedex.plus.inoty.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorbedex.plus.inoty.R;

public class IntroductionFragment extends Fragment {
    ImageView bgImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The fragment must be created with an arguments Bundle, because getArguments() is
        // otherwise null. A missing STT key reads as 0, which shows intro1.
        int imageId = getArguments().getInt("STT");
        bgImage = view.findViewById(R.id.image_bg);
        // Values 0 to 2 pick intro1 to intro3, and any other value leaves the image view as it was
        // inflated.
        switch (imageId) {
            case 0:
                bgImage.setImageResource(R.drawable.intro1);
                break;
            case 1:
                bgImage.setImageResource(R.drawable.intro2);
                break;
            case 2:
                bgImage.setImageResource(R.drawable.intro3);
                break;
        }
        super.onViewCreated(view, savedInstanceState);
    }
}
