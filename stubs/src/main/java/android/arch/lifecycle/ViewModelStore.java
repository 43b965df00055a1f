// Stand-in for android.arch.lifecycle:viewmodel 1.1.1's ViewModelStore (not served): ViewModels by key, cleared with their owner.
package android.arch.lifecycle;

import java.util.HashMap;

public class ViewModelStore {

    private final HashMap<String, ViewModel> mMap = new HashMap<>();

    final void put(String key, ViewModel viewModel) {
        ViewModel antigo = mMap.put(key, viewModel);
        if (antigo != null) {
            antigo.onCleared();
        }
    }

    final ViewModel get(String key) {
        return mMap.get(key);
    }

    public final void clear() {
        for (ViewModel viewModel : mMap.values()) {
            viewModel.onCleared();
        }
        mMap.clear();
    }
}
