/*
 * Fills a LazyWallpaperActivity's fields from the extras of the Intent that started it, using one
 * extra key per field, each named like its field. An absent key leaves the field at its current
 * value, so the defaults declared on the activity survive. Int and boolean extras use getIntExtra
 * or getBooleanExtra with the field as the default. String extras are read through getExtras()
 * only when that bundle exists. inject first looks up a SerializationService through ARouter and
 * keeps it in a field, then casts the target.
 */
package com.calvoro.wall;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LazyWallpaperActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject is handed any object other than a
    // LazyWallpaperActivity.
    LazyWallpaperActivity substitute = (LazyWallpaperActivity)target;
    substitute.pushType = substitute.getIntent().getIntExtra("pushType", substitute.pushType);
    // Without the null check, getExtras().getString would throw when there are no extras. In that
    // case detailId keeps its prior value, which is null by default.
    substitute.detailId = substitute.getIntent().getExtras() == null ? substitute.detailId : substitute.getIntent().getExtras().getString("detailId", substitute.detailId);
    substitute.pageNumber = substitute.getIntent().getIntExtra("pageNumber", substitute.pageNumber);
    substitute.lastPagePosition = substitute.getIntent().getIntExtra("lastPagePosition", substitute.lastPagePosition);
    substitute.listType = substitute.getIntent().getIntExtra("listType", substitute.listType);
    substitute.wallpaperType = substitute.getIntent().getIntExtra("wallpaperType", substitute.wallpaperType);
    substitute.paperId = substitute.getIntent().getExtras() == null ? substitute.paperId : substitute.getIntent().getExtras().getString("paperId", substitute.paperId);
    substitute.style = substitute.getIntent().getIntExtra("style", substitute.style);
    substitute.pageType = substitute.getIntent().getIntExtra("pageType", substitute.pageType);
    substitute.searchText = substitute.getIntent().getExtras() == null ? substitute.searchText : substitute.getIntent().getExtras().getString("searchText", substitute.searchText);
    substitute.scrollId = substitute.getIntent().getExtras() == null ? substitute.scrollId : substitute.getIntent().getExtras().getString("scrollId", substitute.scrollId);
    substitute.settingType = substitute.getIntent().getIntExtra("settingType", substitute.settingType);
    substitute.itemPos = substitute.getIntent().getIntExtra("itemPos", substitute.itemPos);
    substitute.showSettingAndBack = substitute.getIntent().getBooleanExtra("showSettingAndBack", substitute.showSettingAndBack);
  }
}
