/*
 * Pages banner images loaded by URL with Glide. The count it reports is seven times the number of
 * banners, so swiping seems to cycle through them. instantiateItem maps a page position back to a
 * banner index and inflates a fresh view for each page, which destroyItem removes again.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.utils.GlideApp;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private FragmentActivity activity;
    private List<String> banners;
    /**
     * Number of times the banner list is repeated in getCount.
     */
    private int multiplicador = 7;

    public BannerPagerAdapter(FragmentActivity activity, List<String> banners) {
        this.activity = activity;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners != null ? banners.size() * multiplicador : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, Object object) {
        // Each page's key object is its view, returned as is by instantiateItem.
        return object == view;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View view = this.activity.getLayoutInflater().inflate(R.layout.holder_pager_banner, container, false);
        ImageView imgBanner = view.findViewById(R.id.imgBanner);

        String urlBanner;

        // Both branches reduce the position to position modulo size. For example, with 3 banners,
        // position 7 gives floor(7/3) = 2 rounds, and 7 - 6 = 1.
        if(position > banners.size()-1){
            //FAZENDO O CÁLCULO PARA LOOP INFINITO
            int numeroVoltas = (int) Math.floor(position / (double) banners.size());

            if(numeroVoltas == 1){
                urlBanner = banners.get(position-banners.size());
            } else
                urlBanner = banners.get(position - (banners.size() * numeroVoltas));

        } else
            urlBanner = banners.get(position);

        GlideApp
                .with(activity.getApplicationContext())
                .load(urlBanner)
                .into(imgBanner);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
