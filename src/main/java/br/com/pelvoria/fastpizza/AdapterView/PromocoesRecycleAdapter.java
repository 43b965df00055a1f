/*
 * Feeds a RecyclerView of promotional banner images. The constructor fills a fixed list of four
 * image addresses, and that list alone sets both the item count and which image each position
 * shows. Each bound row loads its image through Glide, resized to 90% of the screen width and 278
 * dp high.
 */
package br.com.pelvoria.fastpizza.AdapterView;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.pelvoria.fastpizza.R;
import br.com.pelvoria.fastpizza.model.Estabelecimento;
import br.com.pelvoria.fastpizza.utils.GlideApp;
import br.com.pelvoria.fastpizza.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class PromocoesRecycleAdapter extends RecyclerView.Adapter<PromocoesRecycleAdapter.NossoViewHolder> {

   private Activity activity;
   private List<String> banners;

   public PromocoesRecycleAdapter(Activity activity, List<Estabelecimento> estabelecimentos) {
      this.activity = activity;

      // The item count comes from this list, so there are four items.
      banners = new ArrayList<>();
      banners.add("http://valejet.blog.br/wp-content/uploads/2012/04/fretebanner.jpg");
      banners.add("https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcT7mEdaqcm2pnillJ1MOPzgBcItXyo5hEOyZy4iVXLu2ywPJCNA");
      banners.add("http://www.supercuriosidade.com/wp-content/uploads/2017/09/frete-gratis.png");
      banners.add("http://valejet.blog.br/wp-content/uploads/2012/04/fretebanner.jpg");
   }

   @NonNull
   @Override
   public NossoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

      // Inflated without attaching to the parent, because the RecyclerView attaches the row
      // itself.
      View v = LayoutInflater.from(activity).inflate(R.layout.holder_promocoes_banner, parent, false);
      return new NossoViewHolder(v);
   }

   @Override
   public void onBindViewHolder(@NonNull NossoViewHolder holder, int position) {

      String[] banners = new String[] {
              "http://valejet.blog.br/wp-content/uploads/2012/04/fretebanner.jpg",
              "http://www.supercuriosidade.com/wp-content/uploads/2017/09/frete-gratis.png",
              "https://i.ytimg.com/vi/g_sDY3IJwh4/hqdefault.jpg",
              "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcTZHpzmQEi6At-CPa8UIfE__DmGw35MkjlUt2cu6XDF2f_SKJNU",
              "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcRn75Qi5B8wya5NTO7qqA9SPfxy5phkOG7KmYWzbbMIzvK64bKGfg",
              "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcT7mEdaqcm2pnillJ1MOPzgBcItXyo5hEOyZy4iVXLu2ywPJCNA"
      };

      // Computed on every bind, so the size follows the current screen width, for example after
      // rotation.
      int height = Util.convertDpToPixel(activity, 278);
      // Multiplying before dividing keeps integer precision: a 1080 px screen gives 1080*90/100 =
      // 972 px.
      int width = Util.getWidthScreen(activity) * 90/100;

      // The image comes from the field list at this position. Loading through the application
      // context ties the request to the app rather than to this activity, and override makes Glide
      // decode at the computed size.
      GlideApp.with(activity.getApplicationContext()).load(this.banners.get(position)).override(width, height).into(holder.imgBanner);
   }

   @Override
   public int getItemCount() {
      return this.banners != null ? this.banners.size() : 0;
   }

   public class NossoViewHolder extends RecyclerView.ViewHolder{

      final ImageView imgBanner;

      public NossoViewHolder(View itemView) {
         super(itemView);

         imgBanner = itemView.findViewById(R.id.imgBanner);
      }
   }
}
